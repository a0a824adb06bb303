/*
 * Checks that HttpGetProxy follows a redirect before serving. Two local HttpServer instances run
 * on ephemeral ports: one answers 302 with a Location that points at the other, and the other
 * serves a fixed body. The proxy is aimed at the redirecting server and started. Its local address
 * is then fetched with HttpURLConnection. The assertions require that this address carries the
 * redirect target's path instead of the original one, and that the bytes returned come from the
 * final host.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetProxyTest {

	@Test
	public void theProxyAsksTheHostARedirectLeadsTo() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through getAddress, so no fixed
		// port has to be free.
		HttpServer song = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		song.createContext("/song.mp3", ex -> {
			byte[] body = "song-bytes".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		song.start();
		String target = "http://127.0.0.1:" + song.getAddress().getPort() + "/song.mp3";
		HttpServer old = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		old.createContext("/", ex -> {
			ex.getResponseHeaders().add("Location", target);
			// A length of -1 sends no body, so only the Location header is answered.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		old.start();
		// Binding a ServerSocket to port 0 and closing it at once yields a port number the proxy
		// can then bind itself.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();

		HttpGetProxy proxy = new HttpGetProxy(port);
		proxy.setTargetAddr("http://127.0.0.1:" + old.getAddress().getPort() + "/old.mp3");
		proxy.asynStartProxy();
		// The assertion runs right after asynStartProxy and expects /song.mp3, not /old.mp3, so
		// the redirect must already be resolved when the call returns.
		assertEquals("http://127.0.0.1:" + port + "/song.mp3", proxy.getlocalAddr());
		HttpURLConnection conn = (HttpURLConnection) new URL(proxy.getlocalAddr()).openConnection();
		// Asks for no keep-alive, so the connection ends after this one response.
		conn.setRequestProperty("Connection", "close");
		InputStream in = conn.getInputStream();
		// The \\A delimiter makes Scanner return the whole stream as a single token.
		assertEquals("song-bytes", new Scanner(in).useDelimiter("\\A").next());
		in.close();
		proxy.closeProxy();
		song.stop(0);
		old.stop(0);
	}
}
