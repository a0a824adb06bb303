/*
 * Embeds a camera barcode scanner in a layout: a full-size SurfaceView carries the camera preview
 * and a ViewfinderView is stacked over it. When the surface exists, the shared CameraManager opens
 * the camera on it and a BarCodeHandler is built with this view. Decoded results come back through
 * handleDecode, which beeps and reports to the MyBarCodeListener. The hosting Activity must
 * forward onResume, onPause, onRestart and onDestroy, since the camera is only opened from
 * surfaceCreated or onResume and only released from onPause.
 */
package Fast.View;

import Fast.BarCode.Zxing.BarCodeHandler;
import Fast.BarCode.Zxing.CameraManager;
import Fast.BarCode.Zxing.InactivityTimer;
import Fast.BarCode.Zxing.ViewfinderView;
import Fast.Helper.UtilHelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.beltadex.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class MyBarCodeView extends FrameLayout implements
		SurfaceHolder.Callback {

	private Context mContext;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume reads it to reopen the
	 * camera itself, because no new surfaceCreated arrives while the surface is still alive.
	 */
	private boolean isSurface = false;
	/**
	 * Null until the camera opens and again after onPause; onRestart and onPause skip it while
	 * null.
	 */
	private BarCodeHandler mHandler;
	private ViewfinderView mViewfinderView;
	private InactivityTimer mInActivityTimer;// 待機タイマー

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private Vector<BarcodeFormat> mDecodeFormats;
	private String mCharacterSet;
	private MediaPlayer mMediaPlayer;
	private boolean isPlayBeep;
	private static final float BEEP_VOLUME = 0.1f;

	private MyBarCodeListener mListener = null;

	public MyBarCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThis(context);
	}

	public MyBarCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThis(context);
	}

	public MyBarCodeView(Context context) {
		super(context);
		initThis(context);
	}

	private void initThis(Context context) {
		// Edit mode stops here so layout previews never touch the camera, and every field stays
		// null.
		if (isInEditMode()) {
			return;
		}
		mContext = context;
		// init surface view
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.setId(UtilHelper.getRndViewId());
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// The viewfinder is added after the surface, so it draws on top of the preview.
		this.addView(mSurfaceView, params);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// init view
		mViewfinderView = new ViewfinderView(context);
		mViewfinderView.setId(UtilHelper.getRndViewId());
		LayoutParams params2 = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(mViewfinderView, params2);
		isSurface = false;
		// Sets up the shared CameraManager that initCamera and onPause later reach through
		// CameraManager.get().
		CameraManager.init(context);// カメラサービスの初期化
	}

	public void setBarCodeListener(MyBarCodeListener listener) {
		mListener = listener;
	}

	public interface MyBarCodeListener {
		public void onSuccess(String barcode);

		public void onFail(String message);
	}

	/**
	 * SurfaceView
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!isSurface) {
			isSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurface = false;
	}

	private void initBeepSound() {
		isPlayBeep = true;
		// Casting the context to Activity means this view has to be created with an Activity
		// context, or this throws ClassCastException.
		AudioManager audioService = (AudioManager) ((Activity) mContext).getSystemService(Activity.AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off until the next resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			isPlayBeep = false;
		}
		// The null check keeps repeated onResume calls from building a second player; onDestroy
		// nulls it so a later resume builds a fresh one.
		if (isPlayBeep && mMediaPlayer == null) {
			// play the beep on the music stream
			((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Rewinding after each play lets the next start() replay the sound from the
					// beginning.
					mMediaPlayer.seekTo(0);
				}
			});
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves no player, so playBeepSound does nothing.
				mMediaPlayer = null;
			}
		}
	}

	private void playBeepSound() {
		if (isPlayBeep && mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 * カメラの初期化
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Open failures return silently with no handler, so no scan runs until a later
		// surfaceCreated or onResume succeeds.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Reuses an existing handler when the camera is opened again; only onPause's reset leads
		// to a new one.
		if (mHandler == null) {
			mHandler = new BarCodeHandler(this, mDecodeFormats, mCharacterSet);
		}
	}

	/**
	 * mHandler process message from barcodeHandler
	 */
	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * 画面を更新する
	 */
	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();

	}

	/**
	 * 読み取ったデーター処理
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The beep plays before the text is checked, so empty results beep too.
		playBeepSound();
		String resultString = result.getText();
		// Empty text shows a toast and reports onFail; any other text goes to onSuccess, and with
		// no listener set nothing is reported.
		if (resultString.equals("")) {
			Toast.makeText(mContext, "Scan failed!", Toast.LENGTH_SHORT).show();
			if (mListener != null) {
				mListener.onFail("Scan failed!");
			}
		} else {
			if (mListener != null) {
				mListener.onSuccess(resultString);
			}
		}

	}

	/**
	 * 読み取りを止めてカメラを解放する
	 */
	public void onPause() {
		if (mHandler != null) {
			// The decode handler is stopped before the driver closes, and nulling it makes the
			// next initCamera build a new one.
			mHandler.quitSynchronously();
			mHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * 待機状態でタイマーの解除
	 */
	public void onDestroy() {
		if (mInActivityTimer != null)
			mInActivityTimer.shutdown();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 読み取り再開
	 */
	public void onRestart() {
		if (mHandler != null)
			mHandler.restartScaning();
	}

	/**
	 * activityが最前画面に
	 */
	public void onResume() {
		// surfaceViewの再読み込み
		if (isSurface) {
			initCamera(mSurfaceHolder);
		}
		mDecodeFormats = null;
		mCharacterSet = null;
		initBeepSound();
	}
}
