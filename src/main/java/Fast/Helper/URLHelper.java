/*
 * Percent-encodes text for URLs. Encode works per code point and keeps ASCII letters, digits and
 * the KEEP characters, while toUTF8 hands a single query value to URLEncoder.
 */
package Fast.Helper;

import java.net.URLEncoder;

/**
 * URL编码
 */
public class URLHelper {
	/** URL中保留的字符,Encode不对其编码 */
	private static final String KEEP = ":/?#[]@!$&'()*+,;=-._~%";

	/**
	 * Encodes a whole URL: letters, digits and the URL's own delimiters (:/?&= ...) and existing %XX
	 * escapes stay, every other character is percent-encoded in the given charset.
	 */
	public static String Encode(String s, String charset) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < s.length(); ) {
				int cp = s.codePointAt(i);
				int n = Character.charCount(cp);
				// Works per code point, so a surrogate pair is encoded as one unit; non-ASCII
				// letters fail the cp < 128 test, so "中" in UTF-8 becomes %E4%B8%AD, and any %
				// already in the text is kept as it is.
				if (cp < 128 && (Character.isLetterOrDigit(cp) || KEEP.indexOf(cp) != -1)) {
					sb.append((char) cp);
				} else {
					for (byte b : s.substring(i, i + n).getBytes(charset))
						sb.append(String.format("%%%02X", b & 0xff));
				}
				i += n;
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// An unknown charset name becomes an IllegalArgumentException carrying that name.
			throw new IllegalArgumentException(charset, e);
		}
		return sb.toString();
	}

	/** 编码一个查询参数值(UTF-8) */
	public static String toUTF8(String s) {
		try {
			// URLEncoder writes spaces as "+", not %20.
			return URLEncoder.encode(s == null ? "" : s, "utf-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}
}
