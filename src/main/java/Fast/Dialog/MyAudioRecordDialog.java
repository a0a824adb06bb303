/*
 * Shows one dialog whose icon, volume image and label switch among the recording, want-cancel and
 * too-short states. The volume level picks one of seven images. The setters do nothing while the
 * dialog is hidden, so showDialog shows it before setting the recording state.
 */
package Fast.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 录音时的话筒Dialog:录音中(音量)、上滑取消、时间过短
 */
public class MyAudioRecordDialog extends BaseDialog {
	/**
	 * Ordered from quietest to loudest; level n shows entry n-1.
	 */
	private static final int[] VOLUMES = { R.drawable.fast_dialog_myaudiorecorddialog_volume_1,
			R.drawable.fast_dialog_myaudiorecorddialog_volume_2, R.drawable.fast_dialog_myaudiorecorddialog_volume_3,
			R.drawable.fast_dialog_myaudiorecorddialog_volume_4, R.drawable.fast_dialog_myaudiorecorddialog_volume_5,
			R.drawable.fast_dialog_myaudiorecorddialog_volume_6, R.drawable.fast_dialog_myaudiorecorddialog_volume_7 };

	public MyAudioRecordDialog(Context context) {
		super(context, R.layout.fast_dialog_myaudiorecorddialog);
	}

	public void showDialog() {
		show();
		stateRecording();
	}

	public void stateRecording() {
		// The volume image is visible only in the recording state; the other two states hide it.
		setState(R.drawable.fast_dialog_myaudiorecorddialog_recording, View.VISIBLE, "手指上滑，取消发送");
	}

	public void stateWantCancel() {
		setState(R.drawable.fast_dialog_myaudiorecorddialog_cancel, View.GONE,
				currContext.getString(R.string.btn_recorder_want_cancel));
	}

	public void stateLengthShort() {
		setState(R.drawable.fast_dialog_myaudiorecorddialog_length_short, View.GONE, "录音时间过短");
	}

	/** level:1~7 */
	public void updateVolumeLevel(int level) {
		// The level is clamped to 1..7 before indexing: 0 shows the first image and 10 shows the
		// seventh.
		if (isShowing()) {
			((ImageView) __.get(R.id.image)).setImageResource(VOLUMES[Math.max(1, Math.min(7, level)) - 1]);
		}
	}

	public void dismissDialog() {
		// hide keeps the dialog object, so the next showDialog reuses it.
		hide();
	}

	private void setState(int icon, int voice, String label) {
		// Updates are skipped while hidden, so a state set before show is not remembered.
		if (isShowing()) {
			((ImageView) __.get(R.id.icon)).setImageResource(icon);
			__.get(R.id.image).setVisibility(voice);
			((TextView) __.get(R.id.textView1)).setText(label);
		}
	}
}
