/*
 * Checks MyActivity's GET path against a real local HTTP server: a 200 answer must reach onSuccess
 * and any other status must reach onFail, each with the request code the caller passed. Screen is
 * the smallest concrete MyActivity, and it records in answer which callback fired. start binds the
 * server before each test and stop shuts it down after.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	public static class Screen extends MyActivity {
		String answer;

		@Override
		protected int setContentView() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		protected void initView() {
		}

		@Override
		protected void setData() {
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		protected void onSuccess(String result, int code) {
			answer = "ok " + code + " " + result;
		}

		@Override
		protected void onFail(int resultCode, String result, int code) {
			answer = "fail " + code + " " + resultCode + " " + result;
		}
	}

	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only the path /ok gets 200 and a small JSON body; every other path gets 500 and the
			// body down, which the fail test expects word for word.
			boolean ok = ex.getRequestURI().getPath().equals("/ok");
			byte[] body = (ok ? "{\"state\":0}" : "down").getBytes("UTF-8");
			// The exact body length is sent, so the client gets a fixed-length response.
			ex.sendResponseHeaders(ok ? 200 : 500, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String request(String path, int code) throws InterruptedException {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		s.get_Request(base + path, null, code);
		// Polls for at most 250 × 20 ms = 5 s. Each pass sleeps while the request runs and then
		// drains the main looper, where the callback is delivered. On timeout answer stays null
		// and the assertion fails.
		for (int i = 0; i < 250 && s.answer == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return s.answer;
	}

	@Test
	public void answerOf200ReachesOnSuccessWithTheRequestCode() throws Exception {
		// This is onSuccess's format: ok, then request code 3, then the raw body.
		assertEquals("ok 3 {\"state\":0}", request("/ok", 3));
	}

	@Test
	public void otherStatusReachesOnFail() throws Exception {
		// onFail's format puts request code 4 before HTTP status 500, then the body.
		assertEquals("fail 4 500 down", request("/bad", 4));
	}
}
