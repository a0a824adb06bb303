/*
 * Feeds a synthetic camera preview frame containing a QR code into MyBarCodeView. It checks that
 * the decoded text reaches onSuccess and that onPause releases the camera. The view is resumed,
 * and its SurfaceView's holder is passed to surfaceCreated, which opens the camera through
 * CameraManager. CameraManager's private camera field is read by reflection so the shadow can
 * invoke the preview callback. The result may arrive later, so Screens.until polls for it.
 */
package Fast.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fast.BarCode.Zxing.CameraManager;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvalio.Screens;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyBarCodeViewTest {
	private final List<String> codes = new ArrayList<String>();

	@Test
	public void aPreviewFrameWithAQrCodeDecodesToItsText() throws Exception {
		// Gives every data source a 150 ms duration, so MediaPlayer calls do not fail on a source
		// the shadow does not know.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyBarCodeView view = new MyBarCodeView(activity);
		activity.setContentView(view);
		view.setBarCodeListener(new MyBarCodeView.MyBarCodeListener() {
			public void onSuccess(String barcode) { codes.add(barcode); }
			public void onFail(String message) { codes.add("fail " + message); }
		});
		view.onResume();
		view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");

		// a 640x480 NV21 preview frame: white, with the QR code drawn into the luminance plane
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// NV21 stores 640×480 luminance bytes followed by a half-size interleaved chroma plane.
		// 128 is neutral chroma, and the luminance plane is then set to a light 230.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, 640 * 480, (byte) 230);
		BitMatrix qr = new QRCodeWriter().encode("TGW-2016", BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth(); x++)
				if (qr.get(x, y)) frame[(y + 120) * 640 + x + 200] = 20;
		shadowOf(camera).invokePreviewCallback(frame);
		Screens.until(() -> !codes.isEmpty());
		assertEquals("[TGW-2016]", codes.toString());

		view.onPause();
		// onPause must have released the camera.
		assertTrue(shadowOf(camera).isReleased());
	}
}
