/*
 * Runs DownLoadHelper against a local HTTP server that sends the first 1024 of 2048 bytes and then
 * holds the rest until the test releases a latch. The listener cancels all downloads at the first
 * progress report with data. The test expects only the cancel callback, with no success or
 * failure, and the partial file removed.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.zalvalio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownLoadHelperTest {
	private final List<String> events = new ArrayList<String>();

	@Test
	public void aDownloadCancelledMidwayEndsInCancelAndDeletesThePart() throws Exception {
		// Keeps the server's second half back until the cancel has been issued.
		CountDownLatch rest = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which the test reads back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {   // half the file, then the rest once the test lets it go
			ex.sendResponseHeaders(200, 2048);
			ex.getResponseBody().write(new byte[1024]);
			ex.getResponseBody().flush();
			try { rest.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			ex.getResponseBody().write(new byte[1024]);
			ex.close();
		});
		server.start();
		File dir = Files.createTempDirectory("down").toFile();
		DownLoadHelper.getInstance().downLoadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk",
				dir.getPath(), "app.apk", new DownLoadHelper.DownloadListener() {
			public void onStart() { }
			public void onProcess(int downSize, int fileSize) {
				// Only the first positive report calls cancelAll, and later reports add nothing.
				if (downSize > 0 && events.isEmpty()) {
					events.add("cancel at " + downSize);
					DownLoadHelper.getInstance().cancelAll();
				}
			}
			public void onSuccess(String filePath) { events.add("success"); }
			public void onFail() { events.add("fail"); }
			public void onCancel() { events.add("cancel"); }
		});
		Thread.sleep(500);     // the first half is read: its progress messages wait, and the cancel comes before the last of them
		Screens.idle();
		// Releasing the latch lets the server finish its response.
		rest.countDown();
		// Two events are expected: the cancel marker recorded in onProcess and the onCancel
		// callback.
		Screens.until(() -> events.size() == 2);
		server.stop(0);
		assertEquals("[cancel at 1024, cancel]", events.toString());
		// The cancelled download leaves no file at its target path.
		assertFalse(new File(dir, "app.apk").exists());
	}
}
