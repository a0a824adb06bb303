package Fast.Helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalvalio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserHeplerTest {

	@Test
	public void onlyAnAddressWithoutASchemeGetsHttp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserHepler.OpenDefault(activity, "https://example.cn/a");
		assertEquals("https://example.cn/a", Screens.started(activity).getDataString());
		BrowserHepler.OpenDefault(activity, "example.cn/a");
		assertEquals("http://example.cn/a", Screens.started(activity).getDataString());
		BrowserHepler.OpenQQ(activity, "https://example.cn/b");
		assertEquals("https://example.cn/b", Screens.started(activity).getDataString());
	}
}
