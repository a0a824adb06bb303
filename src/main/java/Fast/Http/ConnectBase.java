/*
 * Runs one HTTP GET or POST per instance over HttpURLConnection and hands results to a listener on
 * the thread that built the instance. A get or post call stores the request in fields and pushes
 * the object to ConnectionManager; run performs the request and then reports completion there.
 * POST bodies are written by hand. They are either a url-encoded form or, when any file entry
 * exists, multipart data whose file bytes are streamed with a progress message after each chunk.
 * Progress and final results travel through the same Handler. Progress messages carry status -9999
 * and the text "written#total".
 */
package Fast.Http;

import Fast.Helper.StrHelper;
import Fast.Helper.URLHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ConnectBase implements Runnable {

	private static final String TAG = "ConnectBase";

	/***
	 * 结果回调
	 */
	public interface Http2Listener {
		/**
		 * 进度回调
		 * 
		 * @param bytesWritten
		 *            统计到的进度数
		 * @param totalSize
		 *            总数
		 */
		void progress(int bytesWritten, int totalSize);

		/**
		 * 成功回调
		 */
		void success(HttpCookies cookies, String result);

		/**
		 * 失败回调
		 */
		void fail(int statusCode, String result);

		/**
		 * 结束回调
		 */
		void finish();

	}

	/**
	 * Same as Http2Listener without cookies. progress is called only while files are streamed in a
	 * multipart POST.
	 */
	public interface HttpListener {
		/**
		 * 进度回调
		 * 
		 * @param bytesWritten
		 *            统计到的进度数
		 * @param totalSize
		 *            总数
		 */
		void progress(int bytesWritten, int totalSize);

		/**
		 * 成功回调
		 */
		void success(String result);

		/**
		 * 失败回调
		 */
		void fail(int statusCode, String result);

		/**
		 * 结束回调
		 */
		void finish();
	}

	/**
	 * Both values are milliseconds and are set on every HttpURLConnection opened here.
	 */
	private final int CONNECTION_TIMEOUT = 60 * 1000;
	private final int READ_TIMEOUT = 60 * 1000;
	private static final int GET = 0;
	private static final int POST = 1;
	private static String requestLogPrefix = " □ □ □ □ □ □ ";
	private static String responseLogPrefix = " ■ ■ ■ ■ ■ ■ ";

	private String mUrl;
	private String mCHARSET = "utf-8";

	private int mMethod;
	/**
	 * Typed as Object so either listener type fits; handleMessage picks the matching one with
	 * instanceof.
	 */
	private Object mListener;
	private HttpParams mParams;

	private Context mContext;

	public ConnectBase(Context context) {
		mContext = context;
	}

	/**
	 * Bound to the Looper of the constructing thread, so callbacks run there. Messages are handled
	 * in the order sent, so every progress call arrives before the final success or fail.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int statusCode = bundle.getInt("statusCode");
			String method = bundle.getString("method");

			HttpCookies cookies = (HttpCookies) bundle
					.getSerializable("cookies");
			String result = bundle.getString("result");
			// -9999 是上传进度消息，不打印日志
			if (statusCode != -9999) {
				Log.i(TAG, responseLogPrefix + method + " = [" + mUrl + "]"
						+ " statusCode = " + statusCode + " Result = " + result);
			}

			if (msg.obj instanceof HttpListener) {
				HttpListener listener = (HttpListener) msg.obj;
				// -9999 marks progress and returns before finish, so finish comes only once, after
				// the final result. Only 200 is success; every other code, -1 included, goes to
				// fail.
				switch (statusCode) {
				case -9999:
					// The progress text is "bytesWritten#totalSize", e.g. "2048#10000" gives
					// progress(2048, 10000); finish comes only after success or fail.
					int[] array = StrHelper.toIntArray(result, "#", 2);
					int bytesWritten = array[0];
					int totalSize = array[1];
					listener.progress(bytesWritten, totalSize);
					return;
				case 200:
					listener.success(result);
					break;
				default:
					listener.fail(statusCode, result);
				}
				listener.finish();
			}

			if (msg.obj instanceof Http2Listener) {
				Http2Listener listener = (Http2Listener) msg.obj;
				switch (statusCode) {
				case -9999:
					int[] array = StrHelper.toIntArray(result, "#", 2);
					int bytesWritten = array[0];
					int totalSize = array[1];
					listener.progress(bytesWritten, totalSize);
					return;
				case 200:
					listener.success(cookies, result);
					break;
				default:
					listener.fail(statusCode, result);
				}
				listener.finish();
			}
		}
	};

	/**
	 *创建连接
	 * 
	 * @param method
	 *            请求方式 GET ? POST
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            回调
	 */
	private void create(int method, String url, HttpParams params,
			Object listener) {
		mMethod = method;

		new_url(url);

		mParams = params;

		mListener = listener;

		// Only queues this Runnable; the request itself is made in run.
		ConnectionManager.getInstance().push(this);
	}

	/**
	 * 新请求的url
	 * 
	 * @param _url
	 */
	private void new_url(String _url) {
		// 赋值请求的url
		mUrl = _url;
	}

	public void get(String url, HttpListener listener) {

		create(GET, url, null, listener);

	}

	public void get(String url, Http2Listener listener) {

		create(GET, url, null, listener);
	}

	public void get(String url, HttpParams entity, HttpListener listener) {
		create(GET, url, entity, listener);
	}

	public void get(String url, HttpParams entity, Http2Listener listener) {
		create(GET, url, entity, listener);
	}

	/**
	 *
	 * 
	 * @param url: url地址, params：参数, listener：监听对象
	 */
	public void post(String url, HttpParams params, HttpListener listener) {
		create(POST, url, params, listener);
	}

	public void post(String url, HttpParams entity, Http2Listener listener) {

		create(POST, url, entity, listener);
	}

	@Override
	public void run() {
		try {
			switch (mMethod) {
			case GET:
				httpGet();
				break;
			case POST:
				httpPost();
				break;
			}
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			// A thrown exception becomes status -1 with the exception text as result, so the
			// listener still gets fail and finish.
			handlerMessage(-1, "ERROR", null, e.toString());
		}

		ConnectionManager.getInstance().didComplete(this);
	}

	/**
	 * 描述：GET方法
	 * 
	 * @throws IOException
	 * 
	 */
	private void httpGet() throws IOException {
		String method = "GET";
		Log.i(TAG, requestLogPrefix + method + " = [" + mUrl + "]");

		// url编码
		String newUrl = URLHelper.Encode(mUrl, mCHARSET);

		URL url = new URL(newUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setConnectTimeout(CONNECTION_TIMEOUT);
		conn.setRequestMethod("GET");

		// GET sends only the header entries of mParams, and null params are allowed here; text and
		// file entries are not sent.
		if (mParams != null && mParams.toHeaders().size() > 0) {
			for (HttpParams.HttpParam entry : mParams.toHeaders()) {
				conn.setRequestProperty(entry.Key, entry.Value.toString());
			}
		}
		// getResponseCode sends the request and waits for the status. Cookies and body are read
		// after it, and disconnect comes only once the body has been read.
		int statusCode = conn.getResponseCode();// 获取服务器的反馈结果状态码
		HttpCookies httpCookies = getHttpCookies(conn);// 获取服务器返回的cookies
		String result = readInputStream(conn);// 获取返回信息
		conn.disconnect();

		handlerMessage(statusCode, method, httpCookies, result);
	}

	/**
	 * 描述：Post方式提交
	 * 
	 * @throws IOException
	 * 
	 */
	private void httpPost() throws IOException {
		// mParams is used without a null check, so POST needs non-null params. Any file entry
		// switches the body to multipart.
		String method = mParams.toFiles().size() == 0 ? "POST"
				: "POST[multipart]";
		Log.i(TAG, requestLogPrefix + method + " = [" + mUrl + "]");

		/**
		 * url编码
		 */
		String newUrl = URLHelper.Encode(mUrl, mCHARSET);
		URL url = new URL(newUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setConnectTimeout(CONNECTION_TIMEOUT);
		conn.setDoInput(true);// 输入流，那么执行后,就可以去服务器端获取数据
		conn.setDoOutput(true);// 可以写数据
		conn.setUseCaches(false);// 取消缓存
		conn.setRequestMethod("POST");
		// These fixed properties are set before the mParams headers, so a header of the same name
		// in mParams replaces them.
		conn.setRequestProperty("Charsert", mCHARSET);// 编码
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		if (mParams.toHeaders().size() > 0) {
			for (HttpParams.HttpParam entry : mParams.toHeaders()) {
				conn.setRequestProperty(entry.Key, entry.Value.toString());
			}
		}
		// ------------------参数----------------------
		if (mParams.toFiles().size() == 0) {
			// Set after the mParams headers, so this Content-Type overrides any given there.
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			StringBuilder sb = new StringBuilder();
			// key1=value1&key2=value2
			int index = 1;
			// Keys are appended as given; only values go through URLHelper.Encode. index counts
			// entries so "&" goes only between pairs: three entries give k1=v1&k2=v2&k3=v3.
			for (HttpParams.HttpParam entry : mParams.toTexts()) {
				sb.append(entry.Key).append("=")
						.append(URLHelper.Encode(entry.Value.toString(), mCHARSET));
				// 最后一个参数后不加 &
				if (index < mParams.toTexts().size()) {
					sb.append("&");
				}
				index++;
			}
			// 写入请求体
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			outStream.flush();
			// 关闭流对象
			outStream.close();
		}
		// -------------------带文件------------------------
		else {
			// A random UUID is used as the boundary, new for each request. The same value appears
			// in the Content-Type header and in every delimiter line.
			String BOUNDARY = UUID.randomUUID().toString();// 标识
			String PREFIX = "--";
			String LINEND = "\r\n";
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// ------------------参数----------------------
			StringBuilder sb = new StringBuilder();
			// Each text part is "--" plus the boundary, three header lines, a blank line, then the
			// value and CRLF. String.valueOf writes a null value as "null".
			for (HttpParams.HttpParam entry : mParams.toTexts()) {
				// 把参数写到了sb
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.Key + "\"" + LINEND);
				sb.append("Content-Type: text/plain; charset=" + mCHARSET
						+ LINEND);
				sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
				sb.append(LINEND);
				sb.append(String.valueOf(entry.Value));
				sb.append(LINEND);
			}
			// ------------------文件----------------------
			DataOutputStream outStream = new DataOutputStream(
					conn.getOutputStream());
			// 参数写入请求体
			outStream.write(sb.toString().getBytes());
			for (HttpParams.HttpParam entry : mParams.toFiles()) {
				File file = (File) entry.Value;
				// 这个是文件信息前的标头
				if (file.exists()) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);
					// name 后面是参数名, filename 是文件名
					sb1.append("Content-Disposition: form-data; name=\""
							+ entry.Key + "\"; filename=\"" + file.getName()
							+ "\"" + LINEND);
					sb1.append("Content-Type: application/octet-stream; charset="
							+ mCHARSET + LINEND);
					sb1.append(LINEND);
					// 标头数据写入请求体
					outStream.write(sb1.toString().getBytes());
					// -----------------------bytes----------------------------
					// 获得文件输入流
					int bytesWritten = 0;
					// file.length() is cast to int and used as the progress total.
					int totalSize = (int) file.length();
					InputStream is = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					// Bytes go out in chunks of up to 1024, each followed by a progress message. A
					// 2500-byte file sends 1024#2500, 2048#2500 and 2500#2500.
					while ((len = is.read(buffer)) != -1) {
						bytesWritten += len;
						// 进度
						outStream.write(buffer, 0, len);
						handlerMessage(-9999, method, null, bytesWritten + "#"
								+ totalSize);
					}

					is.close();

					// 写入换行，隔开每一个文件
					outStream.write(LINEND.getBytes());
				}
			}
			// 做一个结束标志,收工
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			// The closing delimiter is "--" plus the boundary plus "--" and CRLF.
			outStream.write(end_data);
			outStream.flush();
			outStream.close();
		}
		int statusCode = conn.getResponseCode();// 获取服务器的反馈结果状态码
		HttpCookies httpCookies = getHttpCookies(conn);// 获取服务器返回的cookies
		String result = readInputStream(conn);// 获取返回信息
		conn.disconnect();

		handlerMessage(statusCode, method, httpCookies, result);
	}

	private void handlerMessage(int statusCode, String method,
			HttpCookies cookies, String result) {
		// The listener travels in msg.obj. A null cookie set, as sent with progress and errors, is
		// replaced with an empty one, so handleMessage always reads a non-null value.
		Message msg = Message.obtain(mHandler, 0, mListener);
		Bundle bundle = new Bundle();
		if (cookies == null) {
			cookies = new HttpCookies();
		}
		bundle.putSerializable("cookies", cookies);
		bundle.putInt("statusCode", statusCode);
		bundle.putString("result", result);
		bundle.putString("method", method);
		msg.setData(bundle);

		mHandler.sendMessage(msg);
	}

	private HttpCookies getHttpCookies(HttpURLConnection conn) {
		HttpCookies cookies = new HttpCookies();
		// getHeaderField returns a single value for the name, so only one Set-Cookie value is
		// parsed. Attributes such as Path=/ become entries too, and a piece without "=" gets an
		// empty value.
		String headerValue = conn.getHeaderField("Set-Cookie");
		if (headerValue != null) {
			final String[] cookievalues = headerValue.split(";");
			for (int i = 0; i < cookievalues.length; i++) {
				final String[] keyPair = cookievalues[i].split("=");
				final String key = keyPair[0].trim();
				final String value = keyPair.length > 1 ? keyPair[1]
						.trim() : "";
				cookies.addCookies(new HttpCookies.NameValue(key, value));
			}
		}
		return cookies;
	}

	/**
	 * 描述：读取请求返回的信息
	 * 
	 * @param conn
	 * @return
	 */
	private String readInputStream(HttpURLConnection conn) {

		// Lines are joined without their line breaks, so a multi-line body comes back as one line.
		// Any exception ends reading and returns what was gathered so far, possibly an empty
		// string. This includes getInputStream failing on an error status.
		StringBuffer buffer = new StringBuffer();
		try {
			InputStream inStream = conn.getInputStream(); // 获取服务器返回的数据
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inStream, mCHARSET));
			String line = null;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();

		} catch (Exception e) {

		}

		return buffer.toString();
	}
}
