/*
 * A serializable list of cookie name/value pairs that only grows through addCookies; each
 * NameValue is immutable once built.
 */
package Fast.Http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cookies of one response, as name/value pairs in the order received; Serializable so that it can
 * travel in a Bundle.
 */
public class HttpCookies implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public static class NameValue implements Serializable {
		private static final long serialVersionUID = 1L;
		public final String key;
		public final String value;

		public NameValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	private final List<NameValue> mCookies = new ArrayList<NameValue>();

	public void addCookies(NameValue cookie) {
		// Duplicate names are kept as separate entries; nothing is replaced.
		mCookies.add(cookie);
	}
}
