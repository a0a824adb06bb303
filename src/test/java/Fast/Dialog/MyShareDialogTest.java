package Fast.Dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.D3.OAuth.SinaWeibo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyShareDialogTest {

    @Test
    public void sharingOnAPhoneWithoutTheAppsEndsInEachPlatformsOwnAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        MyShareDialog dialog = new MyShareDialog(activity);
        dialog.setD3ShareListener(new D3ShareListener() {
            public void onComplete(D3Platform p) { answers.add("complete " + p); }
            public void onCancel(D3Platform p) { answers.add("cancel " + p); }
            public void onError(D3Platform p, String message) { answers.add("error " + p + " " + message); }
        });
        dialog.setLogo(R.drawable.fast_d3_share_weibo);
        dialog.setUrl("http://127.0.0.1/job/1");
        dialog.setTitle("兼职");
        dialog.setDescription("一份兼职");

        // QQ and Qzone: the QQ SDK reports that QQ is missing, and the listener hears it.
        click(dialog, "QQ好友");
        click(dialog, "QQ空间");
        assertEquals(2, answers.size());
        assertEquals("error QQ code:-6, msg:QQ is not installed, detail:null", answers.get(0));
        assertEquals(answers.get(0), answers.get(1));

        // WeChat: the code itself asks for the client and sends nothing.
        click(dialog, "微信好友");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(dialog, "微信朋友圈");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Weibo: no client and no account, so no sign-in answer comes and no token is kept.
        click(dialog, "新浪微博");
        assertEquals("正在分享到新浪微博", ShadowToast.getTextOfLatestToast());
        assertEquals("", SinaWeibo.AccessTokenKeeper.readAccessToken(activity).getToken());
        assertEquals(2, answers.size());

        click(dialog, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/job/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
    }

    private static void click(MyShareDialog dialog, String tag) {
        dialog.__.get(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
