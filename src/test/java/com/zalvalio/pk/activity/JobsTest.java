package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.pk.fragment.Hotel_Fragment;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.fragment.Search_Job_Fragment;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.view.TableIndicator;
import com.zalvalio.wjl.activity.Activity_my_parttime_job;
import com.zalvalio.wjl.activity.Activity_sign;
import com.zalvalio.wjl.activity.Activity_single_hotal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import Fast.Adapter.VbaseAdapter;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.UtilHelper;

import amap.navi.activity.GPSNaviActivity;
import server.AppServer;

/** The member's home, job list, search, job and hotel detail, applying, collecting, sign-in and my jobs. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		AppServer.start();
		// UtilHelper keeps its progress dialog in a static: one that a test left showing must not reach the next test.
		Field dialog = UtilHelper.class.getDeclaredField("mProgrssDialog");
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	@Test
	public void homeListsTheCitysJobsAndARowOpensItsDetail() throws Exception {
		SY_Fragment home = fragment(open(Activity_user.class, null), SY_Fragment.class);
		locate(home);
		AdapterView<?> list = home.getView().findViewById(R.id.listview);
		refreshed(list, () -> texts(list, "title").contains("[杭州上城区]钱江商务宾馆"));
		assertEquals("杭州市", ((TextView) home.getView().findViewById(R.id.city)).getText().toString());
		assertTrue(texts(list, "title").contains("[杭州西湖区]西湖假日酒店"));
		int row = texts(list, "费用").indexOf("22元/小时");
		assertEquals("[杭州上城区]钱江商务宾馆", texts(list, "title").get(row));
		row(list, row).findViewWithTag("lin").performClick();
		Intent detail = started(home.getActivity());
		assertEquals(Activity_Hotel_Info.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("job_part_info_id"));
		assertEquals("0", detail.getStringExtra("state"));

		AdapterView<?> banner = home.getView().findViewById(R.id.bannerView1).findViewById(R.id.viewflow);
		until(() -> banner.getAdapter() != null);
		banner.performItemClick(null, 0, 0);
		ShouYe_WebView1 ad = open(ShouYe_WebView1.class, started(home.getActivity()));
		assertEquals("about:blank", shadowOf((WebView) ad.findViewById(R.id.web1)).getLastLoadedUrl());
	}

	@Test
	public void jobListFiltersByType() throws Exception {
		Activity_user home = open(Activity_user.class, null);
		((TableIndicator) home.findViewById(R.id.table_indicator)).getChildView(1).performClick();
		until(() -> fragment(home, Information_Fragment.class) != null);
		Information_Fragment jobs = fragment(home, Information_Fragment.class);
		AdapterView<?> list = jobs.getView().findViewById(R.id.listview);
		refreshed(list, () -> ids(list).contains(2));
		jobs.getView().findViewWithTag("全部兼职").performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		AdapterView<?> types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
		assertEquals("全部兼职", texts(types, "t1").get(0));
		row(types, texts(types, "t1").indexOf("保洁")).findViewWithTag("lin").performClick();
		refreshed(list, () -> !ids(list).isEmpty() && !ids(list).contains(1));
		assertEquals("保洁", ((TextView) jobs.getView().findViewById(R.id.t1)).getText().toString());
		assertTrue(ids(list).contains(2));
		for (Object job : items(list)) assertEquals("2", ((SY_Fragment.JobRentInfoList.Info.TableInfo) job).A_id);
	}

	@Test
	public void searchFindsAJobAndKeepsTheWordInTheHistory() throws Exception {
		Activity_SY_Search search = open(Activity_SY_Search.class, null);
		((EditText) search.findViewById(R.id.edit)).setText("钱江");
		search.findViewById(R.id.sysearch).performClick();
		Intent results = started(search);
		assertEquals("钱江", results.getStringExtra("searchcount"));
		Activity_Category_Search found = open(Activity_Category_Search.class, results);
		AdapterView<?> list = fragment(found, Search_Job_Fragment.class).getView().findViewById(R.id.listview);
		refreshed(list, () -> !texts(list, "title").isEmpty());
		for (String title : texts(list, "title")) assertTrue(title, title.contains("钱江"));
		Activity_SY_Search again = open(Activity_SY_Search.class, null);
		until(() -> texts(again.findViewById(R.id.gridview), "word").contains("钱江"));
		assertEquals("[钱江]", texts(again.findViewById(R.id.gridview1), "searchcount").toString());
	}

	@Test
	public void memberAppliesOnceAndCollectsAndUncollectsTheJobAndItsHotel() throws Exception {
		JSONObject member = login("13811000001");
		int job = addJob(2);
		Activity_Hotel_Info detail = detail(job);
		until(() -> "传菜员".equals(text(detail, "职位")));
		assertEquals("22元/小时", text(detail, "时薪"));
		tag(detail, "申请").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定申请职位?", ((TextView) confirm.findViewById(R.id.Tv)).getText().toString());
		confirm.findViewById(R.id.queding).performClick();
		until(detail::isFinishing);
		assertEquals("申请成功", toast());
		assertEquals(1, AppServer.rows("job_apply", "application_user_id", member.optString("id")).size());

		Activity_Hotel_Info again = detail(job);
		until(() -> "已申请".equals(((TextView) again.findViewById(R.id.tv_apply)).getText().toString()));
		assertFalse(tag(again, "申请").isEnabled());
		Job_Fragment jobTab = fragment(again, Job_Fragment.class);
		jobTab.applyJob(job + "", "13811000001", "123456");
		until(() -> "请勿重复提交".equals(toast()));
		assertEquals(1, AppServer.rows("job_apply", "application_user_id", member.optString("id")).size());

		jobTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "收藏成功".equals(toast()) && !AppServer.rows("collect_job", "user_id", member.optString("id")).isEmpty());
		int starred = app.getResources().getColor(R.color.app_color);
		until(() -> ((TextView) jobTab.getView().findViewWithTag("收藏文章")).getCurrentTextColor() == starred);
		jobTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "取消收藏成功".equals(toast()));
		assertTrue(AppServer.rows("collect_job", "user_id", member.optString("id")).isEmpty());

		tag(again, "酒店信息").performClick();
		Hotel_Fragment hotelTab = fragment(again, Hotel_Fragment.class);
		until(() -> hotelTab.getView() != null && "钱江商务宾馆".equals(((TextView) hotelTab.getView().findViewWithTag("name")).getText().toString()));
		TextView collected = hotelTab.getView().findViewWithTag("收藏文字");
		until(() -> "未收藏".equals(collected.getText().toString()));
		hotelTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "收藏".equals(collected.getText().toString()));
		assertEquals("2", AppServer.rows("collect_hotel", "user_id", member.optString("id")).get(0).optString("hotel_id"));
		hotelTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "未收藏".equals(collected.getText().toString()));
		assertTrue(AppServer.rows("collect_hotel", "user_id", member.optString("id")).isEmpty());
	}

	@Test
	public void clockInThenOutShowsInTheMonthsCalendar() throws Exception {
		JSONObject member = login("13811000002");
		hold(member, addJob(1));
		Activity_Sign sign = open(Activity_Sign.class, null);
		locate(sign);
		assertEquals("杭州市西湖区文三路90号", text(sign, "地址"));
		until(() -> "西湖假日酒店".equals(text(sign, "酒店")));
		tag(sign, "上班").performClick();
		until(() -> "签到成功".equals(toast()));
		tag(sign, "下班").performClick();
		until(() -> "签退成功".equals(toast()));
		tag(sign, "我的签到").performClick();
		Intent calendar = started(sign);
		assertEquals(Activity_sign.class.getName(), calendar.getComponent().getClassName());
		Activity_sign month = open(Activity_sign.class, calendar);
		until(() -> month.findViewById(R.id.ll_has_qiandao).getVisibility() == View.VISIBLE);
		assertEquals("西湖假日酒店", text(month, "上班单位"));
		assertEquals("杭州市西湖区杭州市西湖区文三路100号", text(month, "下班地址"));
		assertTrue(text(month, "上班时间").matches("\\d\\d:\\d\\d"));
		assertTrue(text(month, "下班时间").matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void myJobsListsTheAppliedJob() throws Exception {
		login("13811000003");
		int job = addJob(2);
		Activity_Hotel_Info detail = detail(job);
		until(() -> "传菜员".equals(text(detail, "职位")));
		tag(detail, "申请").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		until(detail::isFinishing);
		Activity_My_Job mine = open(Activity_My_Job.class, null);
		AdapterView<?> list = mine.findViewById(R.id.listview);
		refreshed(list, () -> !items(list).isEmpty());
		assertEquals("[[杭州上城区]钱江商务宾馆]", texts(list, "title").toString());
		assertEquals(job, ((SY_Fragment.JobRentInfoList.Info) items(list).get(0)).B_id);
		assertEquals(1, ((SY_Fragment.JobRentInfoList.Info) items(list).get(0)).A_status);
		assertEquals(View.GONE, mine.getWindow().getDecorView().findViewWithTag("空视图").getVisibility());
	}

	@Test
	public void navigationFromAJobStartsARouteToItsHotel() throws Exception {
		Activity_Hotel_Info detail = detail(1);
		View job = fragment(detail, Job_Fragment.class).getView();
		until(() -> "杭州市西湖区文三路100号".equals(((TextView) job.findViewWithTag("address")).getText().toString()));
		job.findViewWithTag("导航").performClick();
		locate(fragment(detail, Job_Fragment.class));
		Intent navi = started(detail);
		assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
		open(GPSNaviActivity.class, navi);
		List<NaviLatLng> route = AMapNavi.getInstance(detail).getNaviPath();
		assertEquals(30.28, route.get(0).getLatitude(), 1e-9);
		assertEquals(30.2790, route.get(1).getLatitude(), 1e-9);
		assertEquals(120.1303, route.get(1).getLongitude(), 1e-9);
	}

	@Test
	public void aGuestIsSentToLoginByEachGate() throws Exception {
		SY_Fragment home = fragment(open(Activity_user.class, null), SY_Fragment.class);
		for (String gate : new String[] {"我的兼职", "我的短租", "上下班签到"}) {
			home.getView().findViewWithTag(gate).performClick();
			assertEquals(gate, Activity_Login.class.getName(), started(home.getActivity()).getComponent().getClassName());
		}
		Activity_Hotel_Info detail = detail(1);
		until(() -> "服务员".equals(text(detail, "职位")));
		for (String gate : new String[] {"申请", "收藏"}) {
			fragment(detail, Job_Fragment.class).getView().findViewWithTag(gate).performClick();
			assertEquals(gate, Activity_Login.class.getName(), started(detail).getComponent().getClassName());
		}
	}

	@Test
	public void singleHotelCopyShowsTheMembersSignInOfToday() throws Exception {
		JSONObject member = login("13811000004");
		hold(member, addJob(2));
		Activity_Sign sign = open(Activity_Sign.class, null);
		locate(sign);
		until(() -> "钱江商务宾馆".equals(text(sign, "酒店")));
		tag(sign, "上班").performClick();
		until(() -> "签到成功".equals(toast()));
		Activity_single_hotal copy = open(Activity_single_hotal.class, null);
		until(() -> copy.findViewById(R.id.ll_has_qiandao).getVisibility() == View.VISIBLE);
		assertEquals("钱江商务宾馆", text(copy, "上班单位"));
		assertEquals(View.GONE, tag(copy, "下班").getVisibility());
	}

	@Test
	public void parttimeJobPrototypeListsTheMembersApplications() throws Exception {
		JSONObject member = login("13811000005");
		hold(member, addJob(1));
		hold(member, addJob(2));
		Activity_my_parttime_job mine = open(Activity_my_parttime_job.class, null);
		AdapterView<?> list = mine.findViewById(R.id.mv_my_parttime_job);
		refreshed(list, () -> items(list).size() == 2);
	}

	/**
	 * The device's location fix (no GPS here: the AMap client never answers) reaching a screen, as its
	 * AMapLocationHepler's listener gets it: in Hangzhou, near the seeded hotels.
	 */
	private static void locate(Object screen) throws Exception {
		AMapLocation fix = new AMapLocation("gps");
		fix.setLatitude(30.28);
		fix.setLongitude(120.13);
		fix.setCity("杭州市");
		fix.setAddress("杭州市西湖区文三路90号");
		Field helper = screen.getClass().getDeclaredField("mLocationHepler"), listener = AMapLocationHepler.class.getDeclaredField("locationListener");
		helper.setAccessible(true);
		listener.setAccessible(true);
		((AMapLocationHepler.LocationListener) listener.get(helper.get(screen))).onLocation(fix);
		idle();
	}

	/** A member whose account is on the server and who is logged in on the phone (certified, so may apply). */
	private JSONObject login(String phone) throws Exception {
		List<JSONObject> users = AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>());
		JSONObject user = new JSONObject().put("user_name", phone).put("password", "123456").put("full_name", "测试会员")
				.put("is_authentication", "认证已通过");
		synchronized (users) {
			int id = 0;
			for (JSONObject u : users) id = Math.max(id, u.getInt("id"));
			users.add(user.put("id", id + 1));
		}
		User_Model.Verify verify = new User_Model.Verify();
		verify.id = user.getInt("id");
		verify.username = phone;
		verify.password = "123456";
		new User_VER(app).save(verify);
		return user;
	}

	/** A recruiting 传菜员 job of the hotel, as /Hotel/addJob stores it; its id. */
	private static int addJob(int hotel) throws Exception {
		List<JSONObject> jobs = AppServer.DB.get("job_part_info");
		synchronized (jobs) {
			int id = 0;
			for (JSONObject j : jobs) id = Math.max(id, j.getInt("id"));
			jobs.add(new JSONObject().put("id", id + 1).put("hotel_seller_id", hotel).put("job_type_id", "4").put("recruitment_number", "2")
					.put("salary", "22").put("work_time_start", "2016-05-01 00:00:00").put("work_time_end", "2030-12-31 00:00:00")
					.put("work_long_start", "17:00").put("work_long_end", "21:00").put("requirement_gender", "不限").put("requirement_age1", "18")
					.put("requirement_age2", "40").put("requirement_education", "不限").put("requirement_training", 0).put("job_description", "")
					.put("work_notes", "").put("status", 1).put("release_time", "2016-05-04 09:00:00"));
			return id + 1;
		}
	}

	/** The member holds the job: an application the hotel has approved. */
	private static void hold(JSONObject member, int job) throws Exception {
		List<JSONObject> applies = AppServer.DB.computeIfAbsent("job_apply", k -> new ArrayList<>());
		synchronized (applies) {
			int id = 0;
			for (JSONObject a : applies) id = Math.max(id, a.getInt("id"));
			applies.add(new JSONObject().put("id", id + 1).put("job_part_id", job).put("application_user_id", member.getInt("id"))
					.put("application_time", "2016-05-05 10:00:00").put("status", 2));
		}
	}

	/** Screens.until, with the clock moving on: the lists start loading 500 ms after they are bound. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** until, for a MyListViewV1: its first load waits for the end of an animation that runs as the list is drawn. */
	private static void refreshed(AdapterView<?> list, BooleanSupplier done) throws InterruptedException {
		until(() -> {
			list.computeScroll();
			return done.getAsBoolean();
		});
	}

	private static Activity_Hotel_Info detail(int job) throws Exception {
		return open(Activity_Hotel_Info.class, new Intent().putExtra("job_part_info_id", job + "").putExtra("state", "0"));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return (T) f;
		return null;
	}

	private static String text(Activity activity, String tag) {
		return ((TextView) tag(activity, tag)).getText().toString();
	}

	private static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<?> items(AdapterView<?> list) {
		return adapter(list) == null ? new ArrayList<>() : ((VbaseAdapter<?>) adapter(list)).getList();
	}

	private static List<Integer> ids(AdapterView<?> list) {
		List<Integer> ids = new ArrayList<>();
		for (Object job : items(list)) ids.add(((SY_Fragment.JobRentInfoList.Info.TableInfo) job).B_id);
		return ids;
	}

	private static View row(AdapterView<?> list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The text of the view with this tag in each row, as the adapter binds it. */
	private static List<String> texts(AdapterView<?> list, String tag) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++)
			texts.add(((TextView) row(list, i).findViewWithTag(tag)).getText().toString());
		return texts;
	}
}
