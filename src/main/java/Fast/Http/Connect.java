/*
 * Runs one HTTP GET or POST per instance through Apache HttpClient and delivers the outcome to a
 * listener on the thread that built the instance. A get or post call stores the method, URL,
 * params and listener in fields, then pushes the object to ConnectionManager. run reads those
 * fields, performs the request on whatever thread invokes it, and reports completion back to
 * ConnectionManager. Results return as a Message whose Bundle mHandler unpacks before calling
 * success or fail and then finish. Because the request lives in fields, a second call made before
 * run overwrites the first request.
 */
package Fast.Http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class Connect implements Runnable {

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
	 * Same callbacks as Http2Listener, except that success receives only the body and not the
	 * parsed cookies. Nothing in this class calls progress on either listener.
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
	 * Both timeouts are in milliseconds, 60 seconds each, and apply to every client built by
	 * getNewHttpClient.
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
	 * Typed as Object so either listener type fits; handleMessage tells them apart with
	 * instanceof.
	 */
	private Object mListener;
	private HttpParams mParams;

	private Context mContext;

	public Connect(Context context) {
		mContext = context;
	}

	/**
	 * A Handler built without a Looper argument binds to the constructing thread's Looper. An
	 * instance must therefore be created on a thread that has one, and every callback runs on that
	 * thread.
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
			// mUrl is read when the message is handled, not when it was sent, so the log shows the
			// URL most recently set on this instance.
			Log.i(TAG, responseLogPrefix + method + " = [" + mUrl + "]"
					+ " statusCode = " + statusCode + " Result = " + result);

			if (msg.obj instanceof HttpListener) {
				HttpListener listener = (HttpListener) msg.obj;
				// Only status 200 counts as success. Every other code goes to fail, including
				// other 2xx codes and the -1 produced by an exception. finish follows in both
				// cases.
				switch (statusCode) {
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

		// Only queues this Runnable; the network work happens in run.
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

	/**
	 * For GET only the header entries of entity are used; its text and file entries are not sent.
	 */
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
			// Any exception, such as a timeout or a refused connection, becomes status -1 with the
			// exception text as result, so the listener still receives fail and finish.
			handlerMessage(-1, "ERROR", null, e.toString());
		}

		// Placed after the try so ConnectionManager hears of completion after success and after a
		// caught exception alike.
		ConnectionManager.getInstance().didComplete(this);
	}

	private HttpClient getNewHttpClient() {
		// A new client with 60-second connect and socket timeouts is built for each request, so
		// requests share nothing through the client.
		BasicHttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);

		return new DefaultHttpClient(params);
	}

	/**
	 * 描述：GET方法
	 * 
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	private void httpGet() throws ClientProtocolException, IOException {
		String method = "GET";
		Log.i(TAG, requestLogPrefix + method + " = [" + mUrl + "]");
		HttpGet httpGet = new HttpGet(mUrl);
		if (mParams != null && mParams.toHeaders().size() > 0) {
			for (HttpParams.HttpParam entry : mParams.toHeaders()) {
				httpGet.addHeader(entry.Key, entry.Value.toString());
			}
		}

		HttpClient httpClient = getNewHttpClient();
		HttpResponse response = httpClient.execute(httpGet);

		int statusCode = response.getStatusLine().getStatusCode();
		HttpCookies httpCookies = getHttpCookies(response);

		// mCHARSET (utf-8) is used to decode the body only when the response names no charset of
		// its own.
		String result = EntityUtils.toString(response.getEntity(), mCHARSET);
		handlerMessage(statusCode, "GET", httpCookies, result);
	}

	/**
	 * 描述：Post方式提交
	 * 
	 * @throws IOException
	 * @throws ClientProtocolException
	 * 
	 */
	private void httpPost() throws ClientProtocolException, IOException {
		// mParams is used without a null check, so POST needs non-null params. Any file entry
		// switches the body to multipart.
		String method = mParams.toFiles().size() == 0 ? "POST"
				: "POST[multipart]";
		Log.i(TAG, requestLogPrefix + method + " = [" + mUrl + "]");
		HttpPost httpPost = new HttpPost(mUrl);
		if (mParams.toHeaders().size() > 0) {
			for (HttpParams.HttpParam entry : mParams.toHeaders()) {
				httpPost.addHeader(entry.Key, entry.Value.toString());
			}
		}
		if (mParams.toFiles().size() == 0) {

			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (HttpParams.HttpParam entry : mParams.toTexts()) {
				list.add(new BasicNameValuePair(entry.Key, entry.Value.toString()));
			}
			// With no files, text entries form a url-encoded body; for example a=1 and b="x y"
			// become a=1&b=x+y.
			httpPost.setEntity(new UrlEncodedFormEntity(list, mCHARSET));
		} else {
			// Text entries become string parts encoded in mCHARSET. File entries become file
			// parts, and their values must be File objects for the cast below.
			MultipartEntity mpEntity = new MultipartEntity();
			for (HttpParams.HttpParam entry : mParams.toTexts()) {
				StringBody par = new StringBody(entry.Value.toString(),
						Charset.forName(mCHARSET));
				mpEntity.addPart(entry.Key, par);
			}
			for (HttpParams.HttpParam entry : mParams.toFiles()) {
				FileBody file = new FileBody((File) entry.Value);
				mpEntity.addPart(entry.Key, file);
			}
			httpPost.setEntity(mpEntity);
		}
		HttpClient httpClient = getNewHttpClient();
		HttpResponse response;

		response = httpClient.execute(httpPost);
		int statusCode = response.getStatusLine().getStatusCode();

		HttpCookies httpCookies = getHttpCookies(response);

		String result = EntityUtils.toString(response.getEntity(), mCHARSET);
		handlerMessage(statusCode, method, httpCookies, result);
	}

	private void handlerMessage(int statusCode, String method,
			HttpCookies cookies, String result) {
		// The listener travels in msg.obj and the results in the Bundle. A null cookie set is
		// replaced with an empty one, so handleMessage always reads a non-null HttpCookies.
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

	private HttpCookies getHttpCookies(HttpResponse response) {
		HttpCookies cookies = new HttpCookies();
		// Every Set-Cookie header of the response is read, and the pairs from all of them go into
		// the same HttpCookies.
		Header[] headerValues = response.getHeaders("Set-Cookie");
		if (headerValues != null) {
			for (int j = 0; j < headerValues.length; j++) {
				String headerValue = headerValues[j].getValue();
				// Each Set-Cookie header is split on ";" and "=", so attributes such as path also
				// become entries; "a=1; Path=/" gives a=1 and Path=/. A value holding "=" is
				// kept whole, since only the first "=" splits name from value.
				final String[] cookievalues = headerValue.split(";");
				for (int i = 0; i < cookievalues.length; i++) {
					final String[] keyPair = cookievalues[i].split("=", 2);
					final String key = keyPair[0].trim();
					// A piece with no "=", such as HttpOnly, is stored with an empty value.
					final String value = keyPair.length > 1 ? keyPair[1]
							.trim() : "";
					cookies.addCookies(new HttpCookies.NameValue(key, value));
				}
			}
		}
		return cookies;
	}
}
