/*
 * Checks that AppServer, started before each test, answers requests sent through the app's Connect
 * class. A file posted to the upload path is served back at the path it returns. A message posted
 * to the SMS gateway address can be read back by mobile number. The call helper turns Connect's
 * listener callbacks into a returned string.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvalio.wjl.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import Fast.Http.Connect;
import Fast.Http.HttpParams;

/** The stand-in answers the app's own Connect: an upload comes back, an SMS can be read back. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

	@Before
	public void start() throws Exception {
		AppServer.start();
	}

	/** Sends one request through Connect and runs the main looper until its answer arrives. */
	static String call(Consumer<Connect.HttpListener> send) throws InterruptedException {
		// A one-element array lets the anonymous listener set the answer that the method returns.
		final String[] got = new String[1];
		send.accept(new Connect.HttpListener() {
			public void progress(int done, int total) {}
			public void success(String result) { got[0] = result; }
			// A failure is turned into text with its code, so a failing call shows up in the
			// assertion instead of as null.
			public void fail(int code, String result) { got[0] = "fail " + code + " " + result; }
			public void finish() {}
		});
		// The loop runs up to 400 rounds of idling the main looper and sleeping 10 ms, about 4
		// seconds in all. If no answer arrives in that time, null is returned.
		for (int i = 0; i < 400 && got[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return got[0];
	}

	@Test
	public void uploadComesBackFromItsUrl() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), "JPEG bytes 照片".getBytes(StandardCharsets.UTF_8));
		HttpParams params = new HttpParams();
		params.put("file", file);
		JSONObject answer = new JSONObject(call(l -> new Connect(RuntimeEnvironment.getApplication()).post(Constants.url + "/Upload/getUpload", params, l)));
		// State 0 marks a successful upload, and info holds the file's path relative to
		// Constants.url.
		assertEquals(0, answer.getInt("state"));
		String url = Constants.url + answer.getString("info");
		assertEquals("JPEG bytes 照片", call(l -> new Connect(RuntimeEnvironment.getApplication()).get(url, l)));
	}

	@Test
	public void smsPostedToTheGatewayIsReadBackByMobile() throws Exception {
		HttpParams params = new HttpParams();
		params.put("mobile", "13812345678");
		params.put("content", "【淘工网】您的验证码为：4321");
		call(l -> new Connect(RuntimeEnvironment.getApplication()).post("http://xtx.telhk.cn:8080/sms.aspx", params, l));
		assertEquals("【淘工网】您的验证码为：4321", call(l -> new Connect(RuntimeEnvironment.getApplication()).get("http://xtx.telhk.cn:8080/sms.aspx?mobile=13812345678", l)));
	}
}
