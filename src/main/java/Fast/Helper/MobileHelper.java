/*
 * Static helpers for unit conversion, hiding the soft keyboard, installing an APK and finding the
 * external storage root. Each reads what it needs from the given Context at call time and keeps no
 * state.
 */
package Fast.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 屏幕、软键盘与存储
 */
public class MobileHelper {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so the same sp value grows with
		// larger system fonts.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 关闭软键盘(context为Activity时) */
	public static void hideSoftInput(Context context) {
		if (!(context instanceof Activity)) return;
		View view = ((Activity) context).getCurrentFocus();
		// When nothing has focus, the decor view's window token still identifies the window.
		if (view == null) view = ((Activity) context).getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 打开系统的安装界面安装apk文件 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 外部存储(SD卡)的根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
