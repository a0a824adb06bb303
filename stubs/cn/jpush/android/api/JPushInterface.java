// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): no push server is reached;
// it keeps, per app, the alias and the on/off state it is given.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            // This stub calls back at once, with code 0, on the caller's thread. JPush answers
            // only after its server replies.
            callback.gotResult(0, alias, null);
        }
    }

    /** The alias last set, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }
}
