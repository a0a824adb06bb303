/*
 * Drives the member-side job screens: the home list, the job tab with its type filter, sorting and
 * paging, search with its history, job and hotel detail with applying and collecting, clocking in
 * and out, my jobs, and route navigation. None of these screens get a real location fix, so
 * locate() reaches into a screen's private location helper through reflection and hands it a fix
 * in Hangzhou. Lists load from AppServer in the background, so most checks wait with until before
 * asserting. The outcome is checked both on screen and in AppServer rows. Tests that add rows
 * remove them at the end so later tests see the seeded tables.
 */
package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.pk.fragment.Hotel_Fragment;
import com.zalvalio.pk.fragment.Information_Fragment;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.fragment.Search_Job_Fragment;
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
import java.util.ArrayList;
import java.util.List;

import Fast.Helper.AMapLocationHepler;
import Fast.Helper.UtilHelper;

import amap.navi.activity.GPSNaviActivity;
import server.AppServer;

/** The member's home, job list, search, job and hotel detail, applying, collecting, sign-in and my jobs. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Before
	public void forgetTheProgressDialog() throws Exception {
		// UtilHelper keeps its progress dialog in a static: one that a test left showing must not reach the next test.
		Field dialog = UtilHelper.class.getDeclaredField("mProgrssDialog");
		// The field is static, so the target object passed to set is null.
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	@Test
	public void homeListsTheCitysJobsAndARowOpensItsDetail() throws Exception {
		SY_Fragment home = fragment(open(Activity_user.class, null), SY_Fragment.class);
		// The home learns its city only from a location fix, and the 杭州市 city label below comes
		// from that fix.
		locate(home);
		AdapterView<?> list = home.getView().findViewById(R.id.listview);
		until(() -> texts(list, "title").contains("[杭州上城区]钱江商务宾馆"), list);
		assertEquals("杭州市", ((TextView) home.getView().findViewById(R.id.city)).getText().toString());
		assertTrue(texts(list, "title").contains("[杭州西湖区]西湖假日酒店"));
		// Finds the row by its fee and then checks that the same index holds the expected title,
		// so fee and title are known to belong to one row.
		int row = texts(list, "费用").indexOf("22元/小时");
		assertEquals("[杭州上城区]钱江商务宾馆", texts(list, "title").get(row));
		// The row's view tagged lin carries the click handler that opens the detail.
		row(list, row).findViewWithTag("lin").performClick();
		Intent detail = started(home.getActivity());
		assertEquals(Activity_Hotel_Info.class.getName(), detail.getComponent().getClassName());
		// The detail is started for job 3 with state "0", the same extras that detail() passes.
		assertEquals("3", detail.getStringExtra("job_part_info_id"));
		assertEquals("0", detail.getStringExtra("state"));

		AdapterView<?> banner = home.getView().findViewById(R.id.bannerView1).findViewById(R.id.viewflow);
		until(() -> banner.getAdapter() != null);
		// Clicking the first banner item starts a web page, which is opened and checked below.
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
		// Job 2 must be listed before filtering, so that losing job 1 afterwards shows the filter
		// took effect.
		until(() -> ids(list).contains(2), list);
		AdapterView<?> types = popup(jobs.getView(), "全部兼职");
		assertEquals("全部兼职", texts(types, "t1").get(0));
		row(types, texts(types, "t1").indexOf("保洁")).findViewWithTag("lin").performClick();
		// The list must be both non-empty and free of job 1, because an empty list mid-reload
		// would also lack job 1.
		until(() -> !ids(list).isEmpty() && !ids(list).contains(1), list);
		assertEquals("保洁", ((TextView) jobs.getView().findViewById(R.id.t1)).getText().toString());
		assertTrue(ids(list).contains(2));
		// Every row left after picking 保洁 has A_id "2".
		for (Object job : items(list)) assertEquals("2", ((SY_Fragment.JobRentInfoList.Info.TableInfo) job).A_id);
	}

	@Test
	public void jobListsPageByTheirRowsCountThemAndSortByTheLastChoice() throws Exception {
		// ten jobs newer than the rest at 钱江商务宾馆, the hotel farther from the member: more than a page of Hangzhou jobs
		List<JSONObject> added = new ArrayList<>();
		// The ten added jobs at hotel 2 push the Hangzhou count past one page of 10. Their later
		// release_time puts them first when sorted by newest.
		for (int i = 0; i < 10; i++) added.add(job(2).put("release_time", "2016-05-05 09:00:00"));
		Activity_user home = open(Activity_user.class, null);
		locate(fragment(home, SY_Fragment.class));
		((TableIndicator) home.findViewById(R.id.table_indicator)).getChildView(1).performClick();
		until(() -> fragment(home, Information_Fragment.class) != null);
		View jobs = fragment(home, Information_Fragment.class).getView();
		// 西湖假日酒店 comes first only if 离我最近, the last choice, decides the order. Sorting by 最新发布
		// alone would put one of the new 钱江商务宾馆 jobs first.
		assertEquals("[杭州西湖区]西湖假日酒店", nearestAfterNewest(jobs));
		more(jobs.findViewById(R.id.listview));

		Activity_Category_Search found = open(Activity_Category_Search.class, new Intent().putExtra("searchcount", "杭州"));
		View results = fragment(found, Search_Job_Fragment.class).getView();
		assertEquals("[杭州西湖区]西湖假日酒店", nearestAfterNewest(results));
		// The tab reads 10, the size of the first page, even though more Hangzhou jobs exist.
		assertEquals("兼职(10)", text(found, R.id.t1));
		more(results.findViewById(R.id.listview));
		// Removes exactly the added JSONObjects so that other tests see the seeded table.
		AppServer.table("job_part_info").removeAll(added);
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
		until(() -> !texts(list, "title").isEmpty(), list);
		for (String title : texts(list, "title")) assertTrue(title, title.contains("钱江"));
		Activity_SY_Search again = open(Activity_SY_Search.class, null);
		// 钱江 shows up both in the grid tagged word and, as the only entry, in the second grid's
		// searchcount list.
		until(() -> texts(again.findViewById(R.id.gridview), "word").contains("钱江"));
		assertEquals("[钱江]", texts(again.findViewById(R.id.gridview1), "searchcount").toString());
	}

	@Test
	public void memberAppliesOnceAndCollectsAndUncollectsTheJobAndItsHotel() throws Exception {
		// The member is certified, so the apply button goes through to the server.
		JSONObject member = login("13811000001");
		int job = job(2).getInt("id");
		Activity_Hotel_Info detail = detail(job);
		// The job's fields fill in only after the detail loads, so the test waits for 职位 before
		// reading 时薪.
		until(() -> "传菜员".equals(text(detail, "职位")));
		assertEquals("22元/小时", text(detail, "时薪"));
		tag(detail, "申请").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定申请职位?", ((TextView) confirm.findViewById(R.id.Tv)).getText().toString());
		confirm.findViewById(R.id.queding).performClick();
		until(detail::isFinishing);
		assertEquals("申请成功", toast());
		// Exactly one job_apply row exists for this member after the confirmed apply.
		assertEquals(1, AppServer.rows("job_apply", "application_user_id", member.optString("id")).size());

		Activity_Hotel_Info again = detail(job);
		until(() -> "已申请".equals(text(again, R.id.tv_apply)));
		// A reopened detail shows 已申请 and disables the apply button.
		assertFalse(tag(again, "申请").isEnabled());
		Job_Fragment jobTab = fragment(again, Job_Fragment.class);
		// Calls applyJob directly because the button is disabled. The server must refuse the
		// repeat, and the row count must stay at one.
		jobTab.applyJob(job + "", "13811000001", "123456");
		until(() -> "请勿重复提交".equals(toast()));
		assertEquals(1, AppServer.rows("job_apply", "application_user_id", member.optString("id")).size());

		jobTab.getView().findViewWithTag("收藏").performClick();
		// Waits for both the toast and the stored collect_job row before checking the star colour.
		until(() -> "收藏成功".equals(toast()) && !AppServer.rows("collect_job", "user_id", member.optString("id")).isEmpty());
		// A collected job's 收藏文章 text takes app_color.
		int starred = RuntimeEnvironment.getApplication().getResources().getColor(R.color.app_color);
		until(() -> ((TextView) jobTab.getView().findViewWithTag("收藏文章")).getCurrentTextColor() == starred);
		jobTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "取消收藏成功".equals(toast()));
		assertTrue(AppServer.rows("collect_job", "user_id", member.optString("id")).isEmpty());

		tag(again, "酒店信息").performClick();
		Hotel_Fragment hotelTab = fragment(again, Hotel_Fragment.class);
		// The hotel tab's view exists only after the tab is shown, so getView is checked for null
		// before reading the name.
		until(() -> hotelTab.getView() != null && "钱江商务宾馆".equals(text(hotelTab.getView(), "name")));
		TextView collected = hotelTab.getView().findViewWithTag("收藏文字");
		until(() -> "未收藏".equals(collected.getText().toString()));
		hotelTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "收藏".equals(collected.getText().toString()));
		// The collected hotel is 2, the hotel of job 2.
		assertEquals("2", AppServer.rows("collect_hotel", "user_id", member.optString("id")).get(0).optString("hotel_id"));
		hotelTab.getView().findViewWithTag("收藏").performClick();
		until(() -> "未收藏".equals(collected.getText().toString()));
		assertTrue(AppServer.rows("collect_hotel", "user_id", member.optString("id")).isEmpty());
	}

	@Test
	public void clockInThenOutShowsInTheMonthsCalendar() throws Exception {
		// An approved application for job 1 gives the sign-in screen a hotel to clock in at.
		hold(login("13811000002"), job(1));
		Activity_Sign sign = open(Activity_Sign.class, null);
		// The 地址 label comes from the injected fix's address.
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
		// The expected 下班地址 is the city-and-district prefix followed by the stored address, which
		// itself begins with that prefix.
		assertEquals("杭州市西湖区杭州市西湖区文三路100号", text(month, "下班地址"));
		// Only the HH:MM shape is checked, because the times depend on the clock.
		assertTrue(text(month, "上班时间").matches("\\d\\d:\\d\\d"));
		assertTrue(text(month, "下班时间").matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void myJobsListsTheAppliedJob() throws Exception {
		JSONObject job = job(2);
		// apply leaves a pending application, which my jobs reports with A_status 1.
		apply(job, login("13811000003"));
		Activity_My_Job mine = open(Activity_My_Job.class, null);
		AdapterView<?> list = mine.findViewById(R.id.listview);
		until(() -> !items(list).isEmpty(), list);
		assertEquals("[[杭州上城区]钱江商务宾馆]", texts(list, "title").toString());
		assertEquals(job.getInt("id"), ((SY_Fragment.JobRentInfoList.Info) items(list).get(0)).B_id);
		assertEquals(1, ((SY_Fragment.JobRentInfoList.Info) items(list).get(0)).A_status);
		// The empty view is hidden while the list has a row.
		assertEquals(View.GONE, mine.getWindow().getDecorView().findViewWithTag("空视图").getVisibility());
	}

	@Test
	public void navigationFromAJobStartsARouteToItsHotel() throws Exception {
		Job_Fragment.hotel_seller_id = "2"; // as a job of another hotel, opened before, leaves it
		Activity_Hotel_Info detail = detail(1);
		View job = fragment(detail, Job_Fragment.class).getView();
		until(() -> "杭州市西湖区文三路100号".equals(text(job, "address")));
		tag(detail, "酒店信息").performClick();
		// the hotel tab is made when shown, so it asks for this job's hotel
		View hotel = fragment(detail, Hotel_Fragment.class).getView();
		until(() -> "西湖假日酒店".equals(text(hotel, "name")));
		// The fix is given after the 导航 click, and the route's start point is taken from it.
		job.findViewWithTag("导航").performClick();
		locate(fragment(detail, Job_Fragment.class));
		Intent navi = started(detail);
		assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
		open(GPSNaviActivity.class, navi);
		List<NaviLatLng> route = AMapNavi.getInstance(detail).getNaviPath();
		// The route starts at the fix latitude of 30.28 and ends at the hotel's point 30.2790,
		// 120.1303.
		assertEquals(30.28, route.get(0).getLatitude(), 1e-9);
		assertEquals(30.2790, route.get(1).getLatitude(), 1e-9);
		assertEquals(120.1303, route.get(1).getLongitude(), 1e-9);
	}

	@Test
	public void aGuestIsSentToLoginByEachGate() throws Exception {
		SY_Fragment home = fragment(open(Activity_user.class, null), SY_Fragment.class);
		// No member is logged in here. Each home gate must start Activity_Login, and the gate's
		// name labels any failure.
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
	public void aJobItsHotelHasDeletedShowsWhyInsteadOfCrashing() throws Exception {
		detail(999);   // a row of a list loaded before its hotel deleted the job
		// The toast replaces the detail for a job id that has no row.
		until(() -> "该职位不存在".equals(toast()));
	}

	@Test
	public void singleHotelCopyShowsTheMembersSignInOfToday() throws Exception {
		// Clocks the member in at hotel 2 today.
		signIn(2, login("13811000004"));
		Activity_single_hotal copy = open(Activity_single_hotal.class, null);
		until(() -> copy.findViewById(R.id.ll_has_qiandao).getVisibility() == View.VISIBLE);
		assertEquals("钱江商务宾馆", text(copy, "上班单位"));
		// The 下班 button stays hidden on this screen.
		assertEquals(View.GONE, tag(copy, "下班").getVisibility());
	}

	@Test
	public void parttimeJobPrototypeListsTheMembersApplications() throws Exception {
		JSONObject member = login("13811000005");
		hold(member, job(1));
		hold(member, job(2));
		Activity_my_parttime_job mine = open(Activity_my_parttime_job.class, null);
		AdapterView<?> list = mine.findViewById(R.id.mv_my_parttime_job);
		// Two held applications give two rows.
		until(() -> items(list).size() == 2, list);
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
		// getDeclaredField looks only at the screen's own class, so every screen passed here must
		// declare mLocationHepler itself. The helper's locationListener is private and is read the
		// same way.
		Field helper = screen.getClass().getDeclaredField("mLocationHepler"), listener = AMapLocationHepler.class.getDeclaredField("locationListener");
		helper.setAccessible(true);
		listener.setAccessible(true);
		((AMapLocationHepler.LocationListener) listener.get(helper.get(screen))).onLocation(fix);
		// Runs the work that the listener posted, so the screen has used the fix before the caller
		// asserts.
		idle();
	}

	/** Picks 最新发布, then 离我最近, each once the list has its first page of 10; answers the first row's title. */
	private static String nearestAfterNewest(View screen) throws InterruptedException {
		AdapterView<?> list = screen.findViewById(R.id.listview);
		// Each sort choice reloads the list, so the test waits for a full page of 10 again before
		// the next click.
		until(() -> count(list) == 10, list);
		screen.findViewWithTag("最新发布").performClick();
		until(() -> count(list) == 10, list);
		screen.findViewWithTag("离我最近").performClick();
		until(() -> count(list) == 10, list);
		return texts(list, "title").get(0);
	}

	/** A member whose account is on the server and who is logged in on the phone (certified, so may apply). */
	private static JSONObject login(String phone) throws Exception {
		// Marks the member 认证已通过 so that apply requests are accepted.
		return Screens.login(member(phone, "测试会员").put("is_authentication", "认证已通过"));
	}

	/** The member holds the job: an application the hotel has approved. */
	private static void hold(JSONObject member, JSONObject job) throws Exception {
		// Status 2 is the approved state, set on the application row that apply returns.
		apply(job, member).put("status", 2);
	}

	private static Activity_Hotel_Info detail(int job) throws Exception {
		// State "0" matches what a home row puts in the intent.
		return open(Activity_Hotel_Info.class, new Intent().putExtra("job_part_info_id", job + "").putExtra("state", "0"));
	}

	private static List<Integer> ids(AdapterView<?> list) {
		List<Integer> ids = new ArrayList<>();
		// B_id is the job id of each row.
		for (Object job : items(list)) ids.add(((SY_Fragment.JobRentInfoList.Info.TableInfo) job).B_id);
		return ids;
	}
}
