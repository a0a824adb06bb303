/*
 * Wraps android.util.Base64: encoding emits no line breaks and decoding accepts them, so encode's
 * output always decodes back.
 */
package Fast.Helper;

import android.util.Base64;

/**
 * Base64编码/解码
 */
public class Base64Hepler {

	/** 编码为不换行的Base64文本 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 解码Base64文本(可含换行) */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
