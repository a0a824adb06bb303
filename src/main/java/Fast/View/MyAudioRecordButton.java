/*
 * Runs push-to-talk recording on a button. A long press marks the gesture ready and asks
 * AudioRecorderHepler to prepare. The recorder's wellPrepared callback posts to a Handler, which
 * shows the dialog and starts a thread that ticks the elapsed time and refreshes the volume. Touch
 * moves switch between recording and want-cancel depending on where the finger is. On release the
 * take is discarded if too short or cancelled; otherwise it is released and reported with its
 * duration and path to AudioRecordFinishListener. resetState ends each gesture and also stops the
 * ticker loop.
 */
package Fast.View;

import Fast.Config.AppConfig;
import Fast.Dialog.MyAudioRecordDialog;
import Fast.Helper.AudioRecorderHepler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.beltadex.R;

public class MyAudioRecordButton extends Button {
	/**
	 * Pixels the finger may go above the top or below the bottom edge before the move counts as a
	 * cancel.
	 */
	private static final int DISTANCE_CANCEL_Y = 50;
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_CANCEL = 3;

	private int currentState = STATE_NORMAL;

	private boolean isRecording = false;// 是否开始录制
	private boolean isReady = false;// 是否触发onLongClick
	private float mTime;// 录制时间
	private MyAudioRecordDialog dialogManager;// Dialog
	private AudioRecorderHepler audioManager;// AudioManager

	/**
	 * Sleeps 100 ms per pass and adds 0.1 s to mTime, so mTime is an approximate duration; the
	 * loop exits once resetState clears isRecording.
	 */
	private Runnable getVolumeRunnable = new Runnable() {
		public void run() {
			while (isRecording) {
				try {
					Thread.sleep(100);
					mTime += 0.1f;
					mHanlder.sendEmptyMessage(MSG_VOLUME_CHAMGED);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Processes messages on the thread that built the button, so dialog updates posted from the
	 * ticker thread and the recorder callback run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				dialogManager.showDialog();// 话筒显示
				// isRecording is set only after preparation succeeds, so moves and releases before
				// this point are treated as not recording.
				isRecording = true;
				new Thread(getVolumeRunnable).start();// 获取音量大小
				break;

			case MSG_VOLUME_CHAMGED:
				dialogManager.updateVolumeLevel(audioManager.getVoiceLevel(7));
				break;

			case MSG_DIALOG_DISMISS:
				dialogManager.dismissDialog();
				break;

			default:
				break;
			}
		};
	};

	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOLUME_CHAMGED = 0x111;
	private static final int MSG_DIALOG_DISMISS = 0x112;

	public MyAudioRecordButton(Context context) {
		super(context);
		initThis(context);
	}

	public MyAudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyAudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}
	private void initThis(Context context) {
		if (isInEditMode()) {
			return;
		}
		
		dialogManager = new MyAudioRecordDialog(getContext());
		String dir = AppConfig.get(context).getCurrAudioADir();
		audioManager = AudioRecorderHepler.getInstance(dir);
		audioManager
				.setOnAudioStateChangeListener(new MyOnAudioStateChangeListener());

		// Recording starts only after a long press; a plain tap never sets isReady and is handled
		// as an ordinary click on release.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isReady = true;// 长按时触发
				audioManager.prepareAudio();
				return false;
			}
		});
	}
	
	public void setAudioRecordFinishListener(AudioRecordFinishListener lsn) {
		audioRecordFinishListener = lsn;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (isInEditMode()) {
			return super.onTouchEvent(event);
		}
		
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The button switches to its recording look on every press, even before the long press
			// fires.
			changeState(STATE_RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				if (wantCancel(x, y)) {
					changeState(STATE_WANT_CANCEL);
					dialogManager.stateWantCancel();
				} else {
					changeState(STATE_RECORDING);
					dialogManager.stateRecording();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// With no long press nothing was prepared, so the state is reset and the event is left
			// to the normal Button handling.
			if (!isReady) {
				// 未触发onLongClick
				resetState();
				return super.onTouchEvent(event);
			}
			// Too short when preparation never finished or mTime is under 0.6 s: releasing after
			// five ticks (0.5 s) shows the too-short state, deletes the take and dismisses the
			// dialog 1300 ms later.
			if (!isRecording || mTime < 0.6f) {
				dialogManager.stateLengthShort();
				audioManager.cancel();
				mHanlder.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);// 延时
			} else if (currentState == STATE_RECORDING) {// 正常录制
				dialogManager.dismissDialog();
				audioManager.release();// release

				if (audioRecordFinishListener != null) {// 回调
					audioRecordFinishListener.onFinish(mTime,
							audioManager.getCurrentPath());
				}
			} else if (currentState == STATE_WANT_CANCEL) {
				dialogManager.dismissDialog();
				audioManager.cancel();
			}
			resetState();
			break;
		// Only a gesture that reached the long press has a dialog and recorder to tear down.
		case MotionEvent.ACTION_CANCEL:
			if (isReady) {
				dialogManager.dismissDialog();
				audioManager.cancel();
			}
			resetState();
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Clearing isRecording also ends the ticker thread's loop on its next pass.
	 */
	private void resetState() {
		isRecording = false;
		isReady = false;
		changeState(STATE_NORMAL);
		mTime = 0;
	}

	/**
	 * Out of bounds horizontally at any distance, vertically only past the 50 px margin: with a
	 * height of 100, y = 160 exceeds 150 and cancels, while y = -40 stays inside.
	 */
	private boolean wantCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}
		if (y < -DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
			return true;
		}
		return false;
	}

	class MyOnAudioStateChangeListener implements
			AudioRecorderHepler.AudioStateChangeListener {
		public void wellPrepared() {
			mHanlder.sendEmptyMessage(MSG_AUDIO_PREPARED);
		}
	}
	
	public interface AudioRecordFinishListener{
		public void onFinish(float mTime,String audioPath);
	}
	private AudioRecordFinishListener audioRecordFinishListener;
	
	
	public interface RecordStateListener {
		public void onNormal();
		public void onRecording();
		public void onCancel();
	}
	private RecordStateListener listener;
	public void setRecordStateListener(RecordStateListener listener) {
		this.listener = listener;
	}
	/**
	 * Does nothing when the state is unchanged, so listener callbacks fire only on transitions; a
	 * RecordStateListener replaces the default background and text updates.
	 */
	private void changeState(int state) {
		if (currentState != state) {
			currentState = state;
			switch (state) {
			case STATE_NORMAL:
				if (listener != null) {
					listener.onNormal();
				} else {
					setBackgroundResource(R.drawable.fast_view_myaudiorecordbutton_recorder_normal);
					setText(R.string.btn_recorder_normal);
				}
				break;
			case STATE_RECORDING:
				if (listener != null) {
					listener.onRecording();
				} else {
					setBackgroundResource(R.drawable.fast_view_myaudiorecordbutton_recorder_normal);
					setText(R.string.btn_recorder_recording);
				}
				// The dialog is touched only once recording is under way, because before
				// preparation it has not been shown.
				if (isRecording) {
					dialogManager.stateRecording();
				}
				break;
			case STATE_WANT_CANCEL:
				if (listener != null) {
					listener.onCancel();
				} else {
					setBackgroundResource(R.drawable.fast_view_myaudiorecordbutton_recorder_normal);
					setText(R.string.btn_recorder_want_cancel);
				}
				dialogManager.stateWantCancel();
				break;
			}
		}
	}
}
