/*
 * Blocking GET helpers built on HttpURLConnection. open sets both timeouts and rejects any status
 * other than 200, and copy streams the body and closes the input. download writes into a ".tmp"
 * sibling file and renames it to the destination only after the whole body is written.
 */
package Fast.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET helpers; call them off the main thread.
 */
public class HttpHelper {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/** 下载到文件;失败时删除不完整的文件并抛出异常 */
	public static void download(String url, File dest) throws IOException {
		// Writing under a temporary name means dest is never left half-written by this method.
		File tmp = new File(dest.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			copy(open(url), out);
		} catch (IOException e) {
			out.close();
			// The partial temporary file is removed before the error is rethrown.
			tmp.delete();
			throw e;
		}
		out.close();
		// renameTo reports failure only by returning false, so that result is turned into an
		// IOException here.
		if (!tmp.renameTo(dest)) throw new IOException("rename failed: " + dest);
	}

	/** GET请求,返回UTF-8文本 */
	public static String get(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(open(url), out);
		return out.toString("utf-8");
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Only 200 is accepted, so other success codes such as 204 or 206 also throw.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
		}
		return conn.getInputStream();
	}

	/**
	 * Closes only the input stream; the output stays open and belongs to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
		} finally {
			in.close();
		}
	}
}
