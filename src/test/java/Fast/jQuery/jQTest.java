/*
 * Checks that jQ.find matches a TextView by its text regardless of case, and accepts a
 * comma-separated list of terms with spaces around them.
 */
package Fast.jQuery;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class jQTest {
	@Test
	public void findMatchesTextWhateverItsCaseAndTheSpacesAroundTheTerms() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		TextView wifi = new TextView(context);
		wifi.setText("WiFi 已连接");
		root.addView(wifi);
		// Here the term has the text's own case; the next check uses lowercase.
		assertNotNull(new jQ(root).find("WiFi").eq(0));
		assertNotNull(new jQ(root).find("蓝牙, wifi").eq(0));   // terms of a list, a space after the comma
	}
}
