/*
 * Runs MyBluetoothDialog under Robolectric against a shadow Bluetooth adapter. The first test
 * scans, sees the found device listed as name and address, and taps the device to connect. It then
 * prints text and an image and checks the exact bytes the device received. The second test checks
 * that dismissing the dialog and disconnecting leaves no new thread running code of the dialog's
 * nested classes.
 */
package Fast.Dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.beltadex.R;
import com.zalvalio.Screens;
import com.zalvalio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MyBluetoothDialogTest {
	@Test
	public void aScannedPrinterIsConnectedAndGetsTheTextAndImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("Printer");
		MyBluetoothDialog bluetooth = MyBluetoothDialog.getInstance(activity);
		bluetooth.show();
		Screens.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.btn_scan).performClick();
		Screens.until(adapter::isDiscovering);
		// Discovery results arrive as broadcasts, the same actions the system uses for a found
		// device and for the end of a scan.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Screens.until(() -> "扫描完毕".equals(Screens.toast()));
		ListView devices = (ListView) dialog.findViewById(R.id.lv_device);
		assertEquals("Printer\n00:11:22:33:44:55", devices.getAdapter().getItem(0));

		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		Screens.until(() -> "连接成功".equals(Screens.toast()));
		bluetooth.PrintString("淘工网\n");
		// 384 pixels wide and 2 high; the loop below blackens the left half of the first row and
		// leaves the rest white.
		Bitmap image = Bitmap.createBitmap(384, 2, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		for (int x = 0; x < 192; x++) image.setPixel(x, 0, Color.BLACK);
		bluetooth.PrintImage(image);

		InputStream printed = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		// The text is expected in the GBK encoding, byte for byte.
		byte[] text = "淘工网\n".getBytes("GBK");
		assertArrayEquals(text, printed.readNBytes(text.length));
		assertArrayEquals(new byte[] { 0x1D, 0x76, 0x30, 0, 48, 0, 2, 0 }, printed.readNBytes(8));
		// Each 384-pixel row packs into 48 bytes at one bit per pixel, so 2 rows take 96. The 192
		// black pixels fill the first 24 bytes of row 0 with 0xFF and every other byte stays 0.
		byte[] rows = new byte[96];
		Arrays.fill(rows, 0, 24, (byte) 0xFF);
		assertArrayEquals(rows, printed.readNBytes(96));
		// Nothing may follow the image.
		assertEquals(0, printed.available());
	}

	@Test
	public void closingTheDialogEndsItsStatusThread() throws Exception {
		// Threads alive before the test are ignored, so only threads started during it can fail
		// the check.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MyBluetoothDialog bluetooth = MyBluetoothDialog.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		bluetooth.show();
		Screens.idle();
		ShadowDialog.getLatestDialog().dismiss();
		bluetooth.Bluetooth_DisConnected();   // the next show makes its service anew
		// A thread counts as the dialog's while any stack frame belongs to a class named after the
		// dialog plus $, which is how Java names nested and anonymous classes.
		Screens.until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> !before.contains(thread.getKey())
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(MyBluetoothDialog.class.getName() + "$"))));
	}
}
