/*
 * Collects parameters in insertion order into separate text and file lists. The to* methods return
 * the internal lists themselves, so changes made through them show up here.
 */
package Fast.Http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters: File values go to toFiles() (sent as multipart parts), every other value to
 * toTexts() as its toString().
 */
public class HttpParams {

	public static class HttpParam {
		public String Key;
		public Object Value;

		public HttpParam(String key, Object value) {
			Key = key;
			Value = value;
		}
	}

	private final List<HttpParam> mTexts = new ArrayList<HttpParam>();
	private final List<HttpParam> mFiles = new ArrayList<HttpParam>();
	/** 请求头;目前没有调用者添加请求头 */
	private final List<HttpParam> mHeaders = new ArrayList<HttpParam>();

	public HttpParams() {
	}

	/** 添加参数;null值按""发送 */
	public void put(String key, Object value) {
		// Only java.io.File values go to the file list.
		if (value instanceof File) {
			mFiles.add(new HttpParam(key, value));
		} else {
			// Non-file values keep their original object; conversion to text is left to whoever
			// reads toTexts.
			mTexts.add(new HttpParam(key, value == null ? "" : value));
		}
	}

	public List<HttpParam> toTexts() {
		return mTexts;
	}

	public List<HttpParam> toFiles() {
		return mFiles;
	}

	public List<HttpParam> toHeaders() {
		return mHeaders;
	}
}
