/*
 * Drives UpdateApkHelper.CheckVersion against AppServer, which serves a version XML at a
 * registered path, and reads the resulting dialogs through Robolectric shadows. check waits for
 * the progress dialog to close, then returns the latest alert. A differing version therefore
 * yields an offer whose message is the XML description, and an equal version yields no alert at
 * all.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.zalvalio.Screens;
import com.zalvalio.wjl.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkHelperTest {

	/** Asks the stand-in for a version file naming the given version; answers the dialog shown, if any. */
	private AlertDialog check(String version) throws Exception {
		AppServer.start();
		AppServer.PATHS.put("/version.xml", c -> "<update><version>" + version + "</version><url>" + Constants.url
				+ "/Uploads/app.apk</url><description>修复了一些问题</description></update>");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Resetting the shadow makes getLatestAlertDialog return null unless CheckVersion opens a
		// new alert; the second call in the test relies on this.
		ShadowAlertDialog.reset();
		new UpdateApkHelper(activity).CheckVersion(Constants.url + "/version.xml");
		// The latest dialog right after the call is taken to be the progress dialog, and
		// Screens.until polls until it hides.
		Dialog progress = ShadowDialog.getLatestDialog();
		Screens.until(() -> !progress.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServersVersionDiffers() throws Exception {
		AlertDialog offer = check("1.1");
		assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
		// No alert is expected for "1.0", the version the check treats as current.
		assertNull(check("1.0"));
	}
}
