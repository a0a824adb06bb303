/*
 * A thin pass-through to android.util.Log at debug and error levels.
 */
package Fast.Helper;

import android.util.Log;

/**
 * 日志
 */
public class LogHelper {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
