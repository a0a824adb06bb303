/*
 * Wraps the back camera in one process-wide instance. init keeps the application context, and
 * openDriver opens the camera, attaches the preview surface and records the preview size.
 * startPreview and stopPreview toggle the previewing flag, and requestPreviewFrame arms a one-shot
 * callback that posts the next raw frame to a handler. Every call is a no-op while the camera is
 * closed, and frame requests are also ignored while not previewing. The order of use is init,
 * openDriver, startPreview, then frame requests; closeDriver stops the preview and releases the
 * camera.
 */
package Fast.BarCode.Zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 后置摄像头:打开、预览,并把单帧预览数据(NV21)交给解码线程
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			// Keeping the application context avoids holding on to an Activity. Later init calls
			// are ignored, even with another context.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** 打开摄像头并把预览显示到holder上;没有摄像头时抛出IOException */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call keeps the camera and holder from the first call.
		if (camera != null) {
			return;
		}
		Camera c = Camera.open();
		if (c == null) {
			throw new IOException("没有后置摄像头");
		}
		camera = c;
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		// Continuous focus is set only when the camera lists it; otherwise the camera's default
		// focus mode stays.
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// Read back after setParameters, so it is the size the camera really uses; every frame
		// sent by requestPreviewFrame is labelled with it.
		previewSize = camera.getParameters().getPreviewSize();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// This rotates only the on-screen preview; frame bytes passed to the decoder stay in
			// sensor orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any armed one-shot callback, so no frame is posted after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** 下一帧预览数据以 what/宽/高/byte[] 的消息发给handler */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// The size is captured when the request is made and travels with the frame.
			final int width = previewSize.width;
			final int height = previewSize.height;
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera camera) {
					// arg1 is the width, arg2 the height and obj the frame bytes, the layout
					// BarCodeHandler's decode message unpacks.
					handler.obtainMessage(what, width, height, data).sendToTarget();
				}
			});
		}
	}
}
