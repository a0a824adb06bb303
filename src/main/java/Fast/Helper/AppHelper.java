/*
 * Forwards activity registration, exit and logout to the per-application AppConfig found from the
 * Context, and reads the package's version name.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.Context;

/**
 * Activity list of the application (BaseApplication), reached from any Context.
 */
public class AppHelper {

	/** 把当前Activity登记到应用的列表中 */
	public static void registerActivity(Context context) {
		AppConfig.get(context).registerActivity(context);
	}

	/** 关闭所有Activity并结束进程 */
	public static void exitActivity(Context context) {
		AppConfig.get(context).exitActivity();
	}

	/** 应用的版本名(清单的versionName) */
	public static String getVersion(Context context) throws Exception {
		// Throws when the package lookup fails, which is why the signature declares Exception.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** 关闭所有Activity(注销) */
	public static void logoutActivity(Context context) {
		AppConfig.get(context).logoutActivity();
	}
}
