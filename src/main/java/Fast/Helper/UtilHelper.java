/*
 * Static helpers for an Android app: a single reused toast, a single reused progress dialog whose
 * cancel closes the calling Activity, log wrappers, a time-based number for view ids, a two-second
 * click guard, and resized image copies. register must run before the overloads that take no
 * context, because they pass the stored mContext on.
 */
package Fast.Helper;

import Fast.Dialog.MySFProgrssDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Date;
import java.util.Random;

public class UtilHelper {

	/**
	 * Time in milliseconds of the last accepted click. It stays zero until the first click, and
	 * isValidClick always accepts that first click.
	 */
	private static long clickTime;

	/**
	 * Toast
	 */
	private static Toast mToast = null;

	/**
	 * 进度对话框
	 */
	private static MySFProgrssDialog mProgrssDialog;

	/** 上下文 */
	protected static Context mContext = null;

	/**
	 * 注册
	 */
	public static void register(Context context) {
		mContext = context;
	}

	/**
	 * 显示一个toast提示框
	 * 
	 * @param Message
	 */
	public static void showToast(String Message) {
		showToast(mContext, Message);
	}

	/**
	 * 显示一个toast提示框
	 * 
	 * @param context
	 *            Activity
	 * @param Message
	 *            提示信息
	 */
	public static void showToast(Context context, String Message) {
		// One Toast is created on first use, and later calls only change its text. A new message
		// therefore replaces the one on screen instead of queuing behind it, and the context
		// passed on later calls is ignored.
		if (mToast == null) {
			mToast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(Message);
		}
		mToast.setGravity(Gravity.BOTTOM, 0, 180);
		mToast.show();
	}

	public static void showProgrssDialog(String Message) {
		UtilHelper.showProgrssDialog(mContext, Message);
	}

	public static void showProgrssDialog(final Context context, String msg) {
		UtilHelper.showProgrssDialog(context, msg, false);
	}

	/**
	 * 描述：显示进度对话框
	 * 
	 * @param msg
	 *            提示信息
	 */
	public static void showProgrssDialog(final Context context, String msg,
			boolean isCanceBack) {
		// The dialog is built once and reused until hideProgressDialog clears it, so it stays tied
		// to the first caller's context. The cancel listener is replaced on every call and casts
		// that call's context to Activity, so a cancellable dialog needs an Activity context.
		if (mProgrssDialog == null) {
			mProgrssDialog = MySFProgrssDialog.createProgrssDialog(context);
		}
		mProgrssDialog.setMessage(msg);
		mProgrssDialog.setCancelable(isCanceBack);
		mProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				hideProgressDialog();
				((Activity) context).finish();
			}
		});
		if (!mProgrssDialog.isShowing()) {
			mProgrssDialog.show();
		}
	}

	/**
	 * 描述：隐藏进度条加载框。
	 */
	public static void hideProgressDialog() {
		if (mProgrssDialog != null) {
			mProgrssDialog.dismiss();
			// Clearing the field makes the next show build a fresh dialog for whatever context is
			// then passed.
			mProgrssDialog = null;
		}
	}

	public static void showLogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showLogError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static int getRndViewId() {
		// Joins minutes and seconds with two random numbers from 0 to 99. At 12:34 with draws 7
		// and 42 the text is "1234742", which parses to 1234742. The largest result, 59599999,
		// fits in an int.
		return Integer.parseInt(DateTimeHelper.formatDateToStr(new Date(), "mmss")
				+ new Random().nextInt(100) + new Random().nextInt(100));
	}

	/**
	 * Returns <code>false</code> if called within 2 seconds of the last
	 * accepted click, otherwise records the current time and returns
	 * <code>true</code>. Use this on click events to prevent multiple calls.
	 *
	 * @return <code>true</code> if valid otherwise <code>false</code>
	 */
	public static boolean isValidClick() {
		boolean isValid = false;
		if (clickTime <= 0 || System.currentTimeMillis() - clickTime >= 2000) {
			isValid = true;
			clickTime = System.currentTimeMillis();
		}
		return isValid;
	}
	
	public static String getZoomImagePath(String imagePath, int width) {
		String zoomFilePath = "";

		// For "/sd/a.jpg" the scaled copy is written to "/sd/a_temp.jpg". A path with no dot
		// returns an empty string and writes nothing.
		int startPos = imagePath.lastIndexOf(".");
		if (startPos != -1) {
			String path = imagePath.substring(0, startPos);
			String ext = imagePath.substring(startPos, imagePath.length());

			zoomFilePath = path + "_temp" + ext;
			Bitmap bmp = BitmapHelper.getBitmapZoomInWidth(imagePath, width);
			BitmapHelper.saveBitmap(zoomFilePath, bmp, 100);
		}

		return zoomFilePath;

	}
}
