/*
 * Runs a scan loop across two threads. The constructor starts the preview and asks CameraManager
 * for one preview frame, which arrives on the decode thread's handler. decode runs ZXing on that
 * frame and posts decode_succeeded or decode_failed back to this main-thread handler. A failure
 * asks for the next frame; a success clears scanning and gives the result and thumbnail to the
 * view, and nothing more is delivered until restartScaning. CameraManager.init must have run
 * before construction, because get() is dereferenced at once.
 */
package Fast.BarCode.Zxing;

import Fast.View.MyBarCodeView;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.beltadex.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描流程:预览帧交给解码线程,解不出来就要下一帧,解出来就交给MyBarCodeView.handleDecode并停下,
 * 直到restartScaning
 */
public final class BarCodeHandler extends Handler {
	private final MyBarCodeView view;
	private final HandlerThread decodeThread = new HandlerThread("BarCodeDecode");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Gates every result message. It becomes false after a successful decode or a quit, so
	 * messages that arrive late are dropped.
	 */
	private boolean scanning;

	/** formats与charset为null时识别所有格式、字符集自动判断 */
	public BarCodeHandler(MyBarCodeView view, Vector<BarcodeFormat> formats, String charset) {
		// Bound to the main looper, so handleMessage and view.handleDecode always run on the UI
		// thread, whatever thread builds this handler.
		super(Looper.getMainLooper());
		this.view = view;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// An empty format list is treated like null: no POSSIBLE_FORMATS hint is set, and the
		// reader tries every format.
		if (formats != null && !formats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		}
		if (charset != null) {
			hints.put(DecodeHintType.CHARACTER_SET, charset);
		}
		reader.setHints(hints);
		// Started before getLooper(), because an unstarted HandlerThread has no looper to give.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		CameraManager.get().startPreview();
		restartScaning();
	}

	/** 在解码线程里解一帧NV21数据 */
	private void decode(byte[] data, int width, int height) {
		// The luminance source covers the whole frame (left 0, top 0, full width and height), not
		// just the viewfinder square. It reads only the first width*height bytes, which is the Y
		// plane of NV21.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The thumbnail is rendered only after a successful decode; a ReaderException skips
			// straight to the failure message.
			int[] pixels = source.renderThumbnail();
			Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			obtainMessage(R.id.decode_succeeded, new Object[] { result, bitmap }).sendToTarget();
		} catch (ReaderException e) {
			obtainMessage(R.id.decode_failed).sendToTarget();
		} finally {
			// Clears the reader's state after every frame, pass or fail, while the hints set in
			// the constructor are kept for the next decodeWithState.
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Once a code has been found or quit has run, queued results are ignored, and a failure no
		// longer requests frames, so the loop stops.
		if (!scanning) {
			return;
		}
		if (msg.what == R.id.decode_succeeded) {
			scanning = false;
			Object[] decoded = (Object[]) msg.obj;
			view.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
		} else if (msg.what == R.id.decode_failed) {
			// The frame callback fires only once, so each failed frame requests exactly one more;
			// the loop ends only on success or quit.
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	/** 重新开始扫描 */
	public void restartScaning() {
		scanning = true;
		// Re-arms the frame loop after a successful decode had stopped it.
		CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		view.drawViewfinder();
	}

	/** 停止预览与解码线程,返回时不再有结果送达 */
	public void quitSynchronously() {
		scanning = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// The wait is bounded at 500 ms, so the calling thread is not held for long by a
			// decode in progress; an interruption is ignored.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		// Drops results posted before the decode thread stopped, so none can reach the view after
		// this returns.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
