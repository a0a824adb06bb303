/*
 * Tests Connect and ConnectBase against a local HttpServer whose /echo handler reflects the
 * request method, query, Content-Type and body back as text. Each listener appends to results.
 * await alternates idling Robolectric's main looper with short sleeps until the expected number of
 * callbacks has arrived, because answers come back off the main thread while callbacks must run on
 * the main looper, as add asserts. The tests cover GET, url-encoded and multipart POST, upload
 * progress and callback order, and a burst larger than ConnectionManager.MAX_CONNECTIONS together
 * with a 404 and a refused connection.
 */
package Fast.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private HttpServer server;
	private String base;
	/**
	 * Filled by listener callbacks. add asserts that these run on the main looper, which await
	 * drives from the test thread.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A pool of 8 threads lets several slow requests be served at the same time instead of one
		// after another.
		server.setExecutor(Executors.newFixedThreadPool(8));
		// answers "<method> <query> <content type>\n<body>"; /echo/slow waits, /echo/missing is a 404
		server.createContext("/echo", (HttpExchange ex) -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			// Reads the body one byte at a time until -1, so the whole body is echoed.
			for (int b; (b = in.read()) != -1; ) body.write(b);
			// An absent query or Content-Type is concatenated as the text "null", which the "GET
			// a=1&b=2 null" and "404 GET null null" assertions expect.
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("utf-8")).getBytes("utf-8");
			String path = ex.getRequestURI().getPath();
			// Holds each slow request open for 300 ms, so more than MAX_CONNECTIONS requests are
			// in flight at once.
			if (path.endsWith("slow")) try { Thread.sleep(300); } catch (InterruptedException e) { }
			// Every answer sets a cookie, which Http2Listener's success receives as HttpCookies.
			ex.getResponseHeaders().add("Set-Cookie", "sid=1; Path=/");
			// The 404 still carries the echo body, so fail receives that body as its result.
			ex.sendResponseHeaders(path.endsWith("missing") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Connect.HttpListener listener() {
		return new Connect.HttpListener() {
			// Progress and finish are ignored here. Only success and fail are recorded, as
			// "<status> <body>", with success written as 200.
			public void progress(int bytesWritten, int totalSize) { }
			public void success(String result) { add("200 " + result); }
			public void fail(int statusCode, String result) { add(statusCode + " " + result); }
			public void finish() { }
			private void add(String s) {
				assertTrue(Looper.getMainLooper().isCurrentThread());
				results.add(s);
			}
		};
	}

	/**
	 * Runs up to 1000 rounds of idle plus a 10 ms sleep, about 10 s in all. The count must then
	 * match exactly, so a missing callback or an extra one fails.
	 */
	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 1000 && results.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, results.size());
	}

	@Test
	public void getFormPostAndMultipartPost() throws Exception {
		new Connect(RuntimeEnvironment.getApplication()).get(base + "?a=1&b=2", listener());
		await(1);
		// A GET carries no Content-Type and no body, which leaves "null\n".
		assertEquals("200 GET a=1&b=2 null\n", results.get(0));

		HttpParams form = new HttpParams();
		// The value is form-encoded as UTF-8 bytes, and the int 10 goes out as its decimal text.
		form.put("name", "张三");
		form.put("pageSize", 10);
		new Connect(RuntimeEnvironment.getApplication()).post(base, form, listener());
		await(2);
		assertTrue(results.get(1), results.get(1).startsWith("200 POST null application/x-www-form-urlencoded"));
		assertTrue(results.get(1), results.get(1).endsWith("\nname=%E5%BC%A0%E4%B8%89&pageSize=10"));

		File file = File.createTempFile("upload", ".txt");
		FileWriter w = new FileWriter(file);
		w.write("file-content");
		w.close();
		HttpParams multi = new HttpParams();
		multi.put("uid", 7);
		// Adding a File makes the POST multipart/form-data, with the file's name as filename and
		// its content in the body.
		multi.put("file", file);
		new Connect(RuntimeEnvironment.getApplication()).post(base, multi, listener());
		await(3);
		String r = results.get(2);
		assertTrue(r, r.startsWith("200 POST null multipart/form-data"));
		assertTrue(r, r.contains("name=\"uid\"") && r.contains("name=\"file\"; filename=\"" + file.getName() + "\"")
				&& r.contains("file-content"));
	}

	@Test
	public void anUploadReportsItsProgressAndFinishesOnceAfterTheAnswer() throws Exception {
		File file = File.createTempFile("upload", ".bin");
		// The file holds 3000 zero bytes. Progress is asserted at 1024, 2048 and then 3000, which
		// means chunks of 1024 with a short last one.
		java.nio.file.Files.write(file.toPath(), new byte[3000]);
		HttpParams multi = new HttpParams();
		multi.put("file", file);
		new ConnectBase(RuntimeEnvironment.getApplication()).post(base, multi, new ConnectBase.HttpListener() {
			public void progress(int bytesWritten, int totalSize) { results.add(bytesWritten + "#" + totalSize); }
			public void success(String result) { results.add("success"); }
			public void fail(int statusCode, String result) { results.add("fail " + statusCode); }
			public void finish() { results.add("finish"); }
		});
		// Five callbacks: three progress reports, then success, then finish, with finish strictly
		// after success.
		await(5);
		// Sends the same upload through Http2Listener, whose success variant also receives the
		// cookies.
		new ConnectBase(RuntimeEnvironment.getApplication()).post(base, multi, new ConnectBase.Http2Listener() {
			public void progress(int bytesWritten, int totalSize) { results.add(bytesWritten + "#" + totalSize); }
			public void success(HttpCookies cookies, String result) { results.add("success2"); }
			public void fail(int statusCode, String result) { results.add("fail " + statusCode); }
			public void finish() { results.add("finish2"); }
		});
		await(10);
		assertEquals("[1024#3000, 2048#3000, 3000#3000, success, finish, 1024#3000, 2048#3000, 3000#3000, success2, finish2]",
				results.toString());
	}

	@Test
	public void queuedRequestsAllRunAndErrorsReachFail() throws Exception {
		// Three more requests than MAX_CONNECTIONS, so some must wait for a free slot and still
		// complete.
		int n = ConnectionManager.MAX_CONNECTIONS + 3;
		for (int i = 0; i < n; i++)
			new Connect(RuntimeEnvironment.getApplication()).get(base + "/slow?i=" + i, listener());
		new Connect(RuntimeEnvironment.getApplication()).get(base + "/missing", listener());
		// Port 1 on loopback refuses the connection, and that failure reaches fail with status -1.
		new Connect(RuntimeEnvironment.getApplication()).get("http://127.0.0.1:1/", listener());
		await(n + 2);
		int ok = 0;
		boolean refused = false;
		// Order is not checked, because slow requests finish concurrently.
		for (String s : results) {
			if (s.startsWith("200 GET")) ok++;
			refused |= s.startsWith("-1 ");
		}
		assertEquals(n, ok);
		assertTrue(results.contains("404 GET null null\n"));
		assertTrue(refused);
	}
}
