/*
 * Runs one MediaRecorder session from a single button and a one-second handler tick. The button
 * starts when mRecorder is null and stops otherwise; mTick counts seconds, refreshes the remaining
 * time and stops at the limit. Every ending releases the recorder, finishes the screen and reports
 * to the static listener of MyVideoRecordDialog, and onPause stops a recording still running.
 */
package com.beltadex.instance;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyVideoRecordDialog;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.beltadex.R;

/**
 * Records a video from the camera into the given file. The record button starts and stops it; it
 * also stops by itself after the given number of seconds. The result goes to the listener of
 * MyVideoRecordDialog: onSuccess(path) when a recording was saved, onFail(message) otherwise.
 */
public final class MyVideoRecordActivity extends BaseActivity {
	private final static String EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME";
	private final static String EXTRA_DATA_VIDEO_TIME = "EXTRA_DATA_VIDEO_TIME";
	private String filePath = "";
	private int videoSeconds = 10;
	/**
	 * Seconds recorded so far; reset to 0 when a recording starts.
	 */
	private int elapsed = 0;
	private MediaRecorder mRecorder;
	private SurfaceView mSurfaceView;
	private TextView mTimes;
	/**
	 * Created with the activity, so ticks run on the thread that updates the views.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			elapsed++;
			showTime();
			// With a 10 second limit the tenth tick shows 00:00 and stops the recording instead of
			// scheduling another tick.
			if (elapsed >= videoSeconds) {
				stopRecording();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public static void startDialog(Context context, String outputPath, int videoSeconds) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA_FILE_NAME, outputPath);
		intent.putExtra(EXTRA_DATA_VIDEO_TIME, videoSeconds);
		intent.setClass(context, MyVideoRecordActivity.class);
		// NEW_TASK lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.fast_activity_myvideorecordactivity);
		filePath = getIntent().getStringExtra(EXTRA_DATA_FILE_NAME);
		// Floors the limit at one second, so an extra of 0 or below still gives a one-second
		// recording.
		videoSeconds = Math.max(1, getIntent().getIntExtra(EXTRA_DATA_VIDEO_TIME, 10));
		mSurfaceView = (SurfaceView) __.get(R.id.surfaceview1);
		mTimes = (TextView) __.get(R.id.record_times);
		__.get(R.id.record_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecording();
				} else {
					stopRecording();
				}
			}
		});
		showTime();
	}

	private void showTime() {
		int left = videoSeconds - elapsed;
		// Remaining seconds as mm:ss: 75 seconds shows 01:15.
		mTimes.setText(String.format("%02d:%02d", left / 60, left % 60));
	}

	private void startRecording() {
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: sources before the output format, encoders and file
			// after it, then prepare and start; another order throws IllegalStateException.
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(filePath);
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
			// The counter resets only after start has succeeded.
			elapsed = 0;
			mHandler.postDelayed(mTick, 1000);
		} catch (Exception e) {
			// A failure at any step releases the partly set up recorder before reporting.
			release();
			finishWith(false, "无法录制视频: " + e.getMessage());
		}
	}

	private void stopRecording() {
		// Pending ticks are cancelled first so none can call stopRecording again once the recorder
		// is gone.
		mHandler.removeCallbacks(mTick);
		boolean saved = true;
		try {
			mRecorder.stop();
		} catch (Exception e) {
			// stop() fails when nothing was recorded yet.
			saved = false;
		}
		release();
		// The message reaches the listener only when saved is false.
		finishWith(saved, "录制时间太短");
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			// With mRecorder null, onPause no longer tries to stop.
			mRecorder = null;
		}
	}

	private void finishWith(boolean saved, String errMessage) {
		// finish only asks for the screen to close, so the listener still runs after it.
		finish();
		MyVideoRecordDialog.MyVideoRecordListener listener = MyVideoRecordDialog.getVideoRecordListener();
		if (listener != null) {
			if (saved) listener.onSuccess(filePath);
			else listener.onFail(errMessage);
		}
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onPause() {
		// Leaving the screen ends a recording in progress.
		if (mRecorder != null) stopRecording();
		super.onPause();
	}
}
