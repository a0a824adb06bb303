/*
 * Checks that URLHelper.Encode percent-encodes spaces and non-ASCII as UTF-8 bytes, while keeping
 * : / ? = & # as they are.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLHelperTest {
	@Test
	public void encodeKeepsTheUrlDelimiters() {
		assertEquals("http://h:80/a%20b?k=%E4%B8%AD&x=1#f",
				URLHelper.Encode("http://h:80/a b?k=中&x=1#f", "utf-8"));
	}
}
