/*
 * Robolectric checks of the three role homes and the member home's badge, notice and city picker.
 * Each home activity is built and set up, and then assertTabs clicks every tab on
 * R.id.table_indicator and checks that exactly one fragment of the expected class is left visible.
 * setUp starts AppServer before each test and keeps the application context. The tests use that
 * context to check the launcher entry and to save hotel and village login records before those
 * homes are built. Work posted to the main looper runs only when idle() drains it, so the tests
 * call idle() after each action.
 */
package com.zalvalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.application.MyApplication;
import com.zalvalio.hotal.Fragment_hotal_home;
import com.zalvalio.hotal.Fragment_hotal_message;
import com.zalvalio.hotal.Fragment_hotal_mine;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.fragment.Message_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.village.fragment.Message_Village_Fragment;
import com.zalvalio.pk.village.fragment.Mine_Fragment;
import com.zalvalio.pk.village.fragment.SY_Village_Fragment;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.utils.User_Model;
import com.zalvalio.view.TableIndicator;
import com.zalvalio.wjl.fragment.Fragment_find;
import com.zalvalio.wjl.fragment.Fragment_mine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import Fast.View.MyLetterView;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomesTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Started before any screen is built, so every test finds AppServer running before its
		// first home opens.
		server.AppServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void appStartsOnTheMemberHomeWhoseFiveTabsEachOpen() {
		assertSame(app, MyApplication.getInstance());
		// Reads the activity that the package manager would launch; if no launch intent is
		// declared, the chain throws a NullPointerException and the test fails.
		String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
		assertEquals(Activity_user.class.getName(), launcher);
		// setup() runs create, start and resume, so the bar and its fragments exist before
		// assertTabs clicks them.
		assertTabs(Robolectric.buildActivity(Activity_user.class).setup().get(), SY_Fragment.class,
				Information_Fragment.class, Fragment_find.class, Message_Fragment.class, Fragment_mine.class);
	}

	@Test
	public void hotelAndVillageHomesOpenWithThreeTabs() {
		User_Model.HotelVerify hotel = new User_Model.HotelVerify();
		hotel.user_id = 1;
		hotel.username = "13900000001";
		hotel.password = "123456";
		hotel.star_number = "4";
		// The hotel login record is saved first and the hotel home is built over it; the village
		// record below follows the same order.
		new Hotel_VER(app).save(hotel);
		assertTabs(Robolectric.buildActivity(Activity_hotal.class).setup().get(), Fragment_hotal_home.class,
				Fragment_hotal_message.class, Fragment_hotal_mine.class);
		User_Model.GYVerify village = new User_Model.GYVerify();
		village.id = 1;
		village.user_id = 1;
		village.username = "13900000011";
		village.password = "123456";
		new GY_VER(app).save(village);
		assertTabs(Robolectric.buildActivity(Activity_village.class).setup().get(), SY_Village_Fragment.class,
				Message_Village_Fragment.class, Mine_Fragment.class);
	}

	@Test
	public void messageBadgeShowsTheCountPassedToSetNewsNumber() {
		Activity_user home = Robolectric.buildActivity(Activity_user.class).setup().get();
		TableIndicator bar = (TableIndicator) home.findViewById(R.id.table_indicator);
		// Index 3 is the fourth tab, where the member home shows Message_Fragment, so the badge is
		// read from that tab's view.
		home.setNewsNumber(3);
		// Drained before reading, so any update that setNewsNumber posted to the main looper has
		// run.
		idle();
		TextView badge = (TextView) bar.getChildView(3).findViewById(R.id.item_indicator);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// Zero is the edge case: the badge goes GONE instead of showing 0.
		home.setNewsNumber(0);
		idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void memberHomeShowsTheMembersOwnLatestNotice() throws Exception {
		Screens.member("13830000001", ""); // so that the member's id is not the phone's row key, 1
		// Screens.login stores the second member as the phone's logged-in user, and the notice
		// below is addressed to that member's server id.
		JSONObject member = Screens.login(Screens.member("13830000002", ""));
		Screens.notice(member.getInt("id"), 0, 0, "给这位会员的通知", "2016-05-03 09:00:00");
		Activity_user home = Screens.open(Activity_user.class, null);
		Screens.until(() -> "给这位会员的通知".equals(Screens.text(home, R.id.run_text)));
	}

	@Test
	public void homeCityPickerSelectsTheFirstCityOfTheTappedLetter() throws Exception {
		SY_Fragment home = Screens.fragment(Screens.open(Activity_user.class, null), SY_Fragment.class);
		home.getView().findViewById(R.id.lin_left).performClick();
		idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		View letters = picker.findViewById(com.beltadex.amap.R.id.slideLetterView1);
		// Aims at the middle of the band for letter S. For example, with 27 letters, S at index 19
		// and a view 540 px tall, y = 19.5 × 540 / 27 = 390.
		float y = (Arrays.asList(MyLetterView.arrLetters).indexOf("S") + 0.5f) * letters.getHeight() / MyLetterView.arrLetters.length;
		// Only a down event is sent, so the test relies on MyLetterView selecting a letter on
		// ACTION_DOWN alone.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		idle();
		ListView cities = picker.findViewById(com.beltadex.amap.R.id.listView1);
		// The city list must have jumped to the first city filed under S.
		assertEquals("上海市", Screens.text(cities.getSelectedView(), "cityName"));
	}

	/** The bar has one tab per fragment class; a click on each shows that fragment alone. */
	private static void assertTabs(HomeActivity home, Class<?>... tabs) {
		// Drained first, so fragments added during setup are attached before the tab count is
		// read.
		idle();
		TableIndicator bar = (TableIndicator) home.findViewById(R.id.table_indicator);
		// The tab views are the children of the bar's first child, so that child's count is the
		// number of tabs.
		assertEquals(tabs.length, ((ViewGroup) bar.getChildAt(0)).getChildCount());
		// Goes from the last tab back to the first, so tab 0, which the home shows first, is also
		// checked after a real switch back to it.
		for (int i = tabs.length - 1; i >= 0; i--) {
			bar.getChildView(i).performClick();
			idle();
			Fragment shown = null;
			int count = 0;
			// getFragments may hold null slots, hence the null check. Hidden fragments stay
			// attached, so visibility rather than presence tells which tab is shown.
			for (Fragment f : home.getSupportFragmentManager().getFragments())
				if (f != null && !f.isHidden()) {
					shown = f;
					count++;
				}
			// A tab switch must hide the previous fragment; two visible fragments fail here.
			assertEquals(1, count);
			assertEquals(tabs[i], shown.getClass());
		}
	}

	private static void idle() {
		// Runs every task now due on the main looper; posted work does not run until this is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
