/*
 * Checks that DESHepler.jiaMi gives a fixed Base64 cipher text and that jieMi reverses it.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESHeplerTest {
	@Test
	public void desEncryptsAsDesCbcAndDecryptsBack() {
		// the cipher text is what `openssl enc -des-cbc -a` gives with the key as key and IV
		String secret = DESHepler.jiaMi("淘工网2016", "12345678");
		assertEquals("TM7uiHiBfMF9VFD4YXcxaO==", secret);
		assertEquals("淘工网2016", DESHepler.jieMi(secret, "12345678"));
		// A wrong key gives back empty text instead of throwing.
		assertEquals("", DESHepler.jieMi(secret, "87654321"));
	}
}
