/*
 * Builds an OK/Cancel AlertDialog from a title, message and listener. Both buttons route to the
 * listener that is current at click time.
 */
package Fast.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确定/取消的提示框
 */
public class AlertHelper {

	public interface OnAlertClickListener {
		void onOK();

		void onCancel();
	}

	private final AlertDialog.Builder mBuilder;
	/**
	 * May be null; a click then only closes the dialog.
	 */
	private OnAlertClickListener mListener;

	public AlertHelper(Context context) {
		mBuilder = new AlertDialog.Builder(context);
	}

	public void setTitle(String title) {
		mBuilder.setTitle(title);
	}

	public void setMessage(String message) {
		mBuilder.setMessage(message);
	}

	public void setOnAlertClickListener(OnAlertClickListener listener) {
		mListener = listener;
	}

	public void show() {
		// The listener is read at click time, so setting it after show still takes effect.
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) mListener.onOK();
			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) mListener.onCancel();
			}
		});
		// Each call creates and shows a new dialog from the same builder.
		mBuilder.show();
	}
}
