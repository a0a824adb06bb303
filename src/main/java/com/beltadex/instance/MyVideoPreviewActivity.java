/*
 * Plays one video file from a path in the intent and waits for the user to tap replay before
 * playback starts. start and startDialog differ only in the dialog flag, which shows or hides the
 * reset and ok buttons. Tapping ok finishes the screen and hands the path to the listener held by
 * MyVideoPreviewDialog. The isPlay flag, set again in _OnResume, makes the first preparation show
 * the replay button, while preparations triggered by replay hide it. The player is paused in
 * onPause and suspended in onDestroy.
 */
package com.beltadex.instance;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyVideoPreviewDialog;
import Fast.View.MyVideoView;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.beltadex.R;

public final class MyVideoPreviewActivity extends BaseActivity {
	private final static String EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME";
	private final static String EXTRA_DATA_DIALOG_FLAG = "EXTRA_DATA_DIALOG_FLAG";
	private String filePath = "";
	private boolean dialogFlag = false;
	private MyVideoView mVideoView;
	/**
	 * This flag is package-private and shared by _OnResume and the prepared listener. True means
	 * the next preparation is the first since resuming.
	 */
	boolean isPlay = true;

	public static void start(Context context, String videoPath) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA_FILE_NAME, videoPath);
		intent.putExtra(EXTRA_DATA_DIALOG_FLAG, false);
		intent.setClass(context, MyVideoPreviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startDialog(Context context, String videoPath) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA_FILE_NAME, videoPath);
		intent.putExtra(EXTRA_DATA_DIALOG_FLAG, true);
		intent.setClass(context, MyVideoPreviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.fast_activity_myvideopreviewactivity);
		parseIntent();
		initEvents();
		initVideoView();
	}

	private void parseIntent() {
		this.filePath = getIntent().getStringExtra(EXTRA_DATA_FILE_NAME);
		// Both start methods put this extra, so the bundle is present when the screen is launched
		// through them, and a missing key falls back to false.
		this.dialogFlag = getIntent().getExtras().getBoolean(EXTRA_DATA_DIALOG_FLAG, false);
	}

	private void initEvents() {
		__.get("reset").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("ok").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity finishes before the listener is called, and nothing is reported
				// when no listener is set.
				finish();
				if (MyVideoPreviewDialog.getMyVideoPreviewListener() != null)
					MyVideoPreviewDialog.getMyVideoPreviewListener().onSuccess(
							filePath);
			}
		});
		__.show("reset", dialogFlag);
		__.show("ok", dialogFlag);
	}

	private void initVideoView() {
		mVideoView = (MyVideoView) __.get(R.id.videoView1);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				__.show(R.id.videoReplayView1);
				__.hide(R.id.videoProgressBar1);
			}
		});
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					__.show(R.id.videoProgressBar1);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					__.hide(R.id.videoProgressBar1);
					break;
				}
				return true;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// The first preparation after resuming shows the replay button instead of playing
				if (isPlay==true) {
					isPlay=false;
					__.show(R.id.videoReplayView1);
				}else{
					__.hide(R.id.videoReplayView1);
				}
				__.hide(R.id.videoProgressBar1);
				// This rewinds to the start whether or not playback follows.
				mVideoView.seekTo(0);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				__.show(R.id.videoReplayView1);
				__.hide(R.id.videoProgressBar1);
				return true;
			}
		});
		__.get(R.id.videoReplayView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				__.hide(R.id.videoReplayView1);
				__.show(R.id.videoProgressBar1);
				mVideoView.setVideoPath(filePath);
				mVideoView.start();
			}
		});
		// Only the path is set here, with no start call, so the spinner stays visible until the
		// prepared listener hides it and shows replay.
		mVideoView.setVideoPath(filePath);
		__.hide(R.id.videoReplayView1);
		__.show(R.id.videoProgressBar1);
	}

	@Override
	protected void _OnResume() {
		isPlay=true;
	}
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void onPause() {
		mVideoView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mVideoView.suspend();
		super.onDestroy();
	}

}
