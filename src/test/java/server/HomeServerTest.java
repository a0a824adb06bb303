/*
 * Robolectric tests for the three role homes. Each test saves one account through that role's VER
 * class, builds the matching home activity with open, and compares the banner picture URLs and the
 * running notice with fixed text. AppServer.start runs before every test, ahead of any activity.
 * open runs the main looper until the banner adapter and the notice are both set, and then reads
 * them.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import Fast.Adapter.VbaseAdapter;
import Fast.View.MyBannerView;

/** Each role's home shows the banner and the latest notice that the stand-in holds for that role. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

	/**
	 * The Robolectric application context that each VER class is given when it saves the test's
	 * account.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		AppServer.start();
	}

	/** Opens a home and waits until its banner and its notice have come from the stand-in. */
	private String[] open(Class<? extends Activity> home) throws InterruptedException {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up below.
		Activity activity = Robolectric.buildActivity(home).setup().get();
		TextView notice = activity.findViewById(R.id.run_text);
		AdapterView<?> flow = activity.findViewById(R.id.bannerView1).findViewById(R.id.viewflow);
		// Waits at most 500 rounds of one looper pass plus a 10 ms sleep, about 5 seconds. It
		// stops as soon as the adapter is set and the notice has text. On timeout the values read
		// below may be empty.
		for (int i = 0; i < 500 && (flow.getAdapter() == null || notice.getText().length() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<String> pictures = new ArrayList<>();
		// If no adapter was set in time, pictures stays empty and shown[0] becomes the empty
		// string.
		if (flow.getAdapter() != null)
			for (Object picture : ((VbaseAdapter<?>) flow.getAdapter()).getList()) pictures.add(((MyBannerView.ImageModel) picture).pic);
		// The strip is found by its tag anywhere in the window. If no view carries that tag, strip
		// is null and the next line throws.
		View strip = activity.getWindow().getDecorView().findViewWithTag("跑马文字");
		// [0] holds the picture URLs in adapter order, joined by commas. [1] holds the notice
		// text, or the word hidden when the strip is not VISIBLE, even if the text view has text.
		return new String[] {String.join(",", pictures), strip.getVisibility() == View.VISIBLE ? notice.getText().toString() : "hidden"};
	}

	@Test
	public void memberHome() throws Exception {
		User_Model.Verify member = new User_Model.Verify();
		member.user_id = 1;
		member.username = "13800000001";
		// The account is saved before the activity is built, so it is already in place when setup
		// runs.
		new User_VER(context).save(member);
		String[] shown = open(Activity_user.class);
		// Two pictures are expected in this order, each prefixed with Constants.url.
		assertEquals(Constants.url + "/Uploads/ad_user1.png," + Constants.url + "/Uploads/ad_user2.png", shown[0]);
		assertEquals("欢迎加入淘工网，完善资料更容易被录用", shown[1]);
	}

	@Test
	public void hotelHomeShowsItsLatestNotice() throws Exception {
		User_Model.HotelVerify hotel = new User_Model.HotelVerify();
		hotel.user_id = 1;
		hotel.username = "13900000001";
		new Hotel_VER(context).save(hotel);
		String[] shown = open(Activity_hotal.class);
		assertEquals(Constants.url + "/Uploads/ad_hotel.png", shown[0]);
		assertEquals("五一期间请及时处理兼职申请", shown[1]);
	}

	@Test
	public void villageHome() throws Exception {
		User_Model.GYVerify village = new User_Model.GYVerify();
		village.user_id = 1;
		village.username = "13900000011";
		new GY_VER(context).save(village);
		String[] shown = open(Activity_village.class);
		assertEquals(Constants.url + "/Uploads/ad_apartment.png", shown[0]);
		assertEquals("公寓房源已上架", shown[1]);
	}

	@Test
	public void hotelWithoutNoticeKeepsTheStripHidden() throws Exception {
		User_Model.HotelVerify hotel = new User_Model.HotelVerify();
		// Only user_id and username differ from hotelHomeShowsItsLatestNotice.
		hotel.user_id = 2;
		hotel.username = "13900000002";
		new Hotel_VER(context).save(hotel);
		assertEquals("hidden", open(Activity_hotal.class)[1]);
	}
}
