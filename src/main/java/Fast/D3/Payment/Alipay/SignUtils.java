/*
 * Signs an order string with an RSA private key. The key text is Base64 of a PKCS#8 key, the
 * signature is SHA1WithRSA over the content's UTF-8 bytes, and the output is single-line Base64.
 */
package Fast.D3.Payment.Alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单RSA签名
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Signs content with a Base64 PKCS#8 RSA private key and returns the Base64 signature; an
	 * unusable key gives "", so the order goes out unsigned and Alipay refuses it.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// A DEFAULT decode accepts line breaks in the key text.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line, with no line breaks inside the value.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64, a key that is not PKCS#8 RSA, or a null argument,
			// is logged with its message only.
			Log.e(AlipayClass.TAG, "sign: " + e);
			return "";
		}
	}
}
