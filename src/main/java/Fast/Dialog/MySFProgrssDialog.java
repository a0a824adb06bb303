/*
 * A centred progress dialog with an animated image and an optional message. createProgrssDialog
 * builds the dialog, stores it in a static field and returns it, and onWindowFocusChanged and
 * setMessage act on that stored dialog rather than on this. So the factory must run first, and
 * after a second call both methods address the newest dialog.
 */
package Fast.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltadex.R;

public class MySFProgrssDialog extends Dialog {
	private static MySFProgrssDialog mProgrssDialog;

	public MySFProgrssDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MySFProgrssDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MySFProgrssDialog(Context context) {
		super(context);
	}
	public static MySFProgrssDialog createProgrssDialog(Context context) {
		//在R中找到style值的id
		mProgrssDialog = new MySFProgrssDialog(context, R.style.SF_pressDialogCustom);
		//设置屏幕界面的布局文件
		mProgrssDialog.setContentView(R.layout.fast_dialog_mysfprogrssdialog);
		// Centres the window on screen.
		mProgrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mProgrssDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mProgrssDialog == null) {
			return;
		}

		// Starts the frame animation on every focus change, gaining or losing; the image
		// background must be an AnimationDrawable for the cast.
		ImageView loadingImageView = (ImageView) mProgrssDialog.findViewById(R.id.sf_iv_progress_dialog_loading);
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		animationDrawable.start();

	}

	//	设置显示的msg
	public MySFProgrssDialog setMessage(String msg) {
		TextView loadingTextView = (TextView) mProgrssDialog.findViewById(R.id.sf_tv_progress_dialog_loading);
		// Null or empty msg restores the default loading text but hides the text view; any other
		// msg is shown.
		if (!TextUtils.isEmpty(msg)) {
			loadingTextView.setText(msg);
			loadingTextView.setVisibility(View.VISIBLE);
		} else {
			loadingTextView.setText(R.string.sf_progress_dialog_image_loading);
			loadingTextView.setVisibility(View.GONE);
		}
		return mProgrssDialog;
	}
}
