package Fast.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserHepler {

    public static void OpenDefault(Context context, String url) {
        // url must be non-null. An empty string stops here with a toast and no intent is sent.
        if (url.isEmpty()) {
            UtilHelper.showToast(context, "无效地址");
            return;
        }

        if (url.indexOf("://") == -1)
            url = "http://" + url;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Because the component is explicit, startActivity throws ActivityNotFoundException if
        // that app or activity is not installed.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        context.startActivity(intent);
    }

    public static void OpenQQ(Context context, String url) {
        Open(context, url, "com.tencent.mtt", "com.tencent.mtt.MainActivity");
    }

    public static void OpenUC(Context context, String url) {
        Open(context, url, "com.tencent.mtt", "com.tencent.mtt.MainActivity");
    }

    public static void OpenOpera(Context context, String url) {
        Open(context, url, "com.opera.mini.android", "com.opera.mini.android.Browser");
    }

    /**
     * Shared by the named variants. packName and packClassString must name an installed activity
     * that accepts VIEW intents.
     */
    public static void Open(Context context, String url, String packName, String packClassString) {
        if (url.isEmpty()) {
            UtilHelper.showToast(context, "无效地址");
            return;
        }

        if (url.indexOf("://") == -1)
            url = "http://" + url;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setClassName(packName,
                packClassString);
        context.startActivity(intent);
    }
}
