package com.zalvalio.hotal;

import static com.zalvalio.Screens.idle;
import static com.zalvalio.Screens.open;
import static com.zalvalio.Screens.started;
import static com.zalvalio.Screens.tag;
import static com.zalvalio.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.pk.activity.Activity_Message_Job;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.view.TableIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The hotel role through its screens, answered by the stand-in. Hotels 1401+, phones 138140000xx. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

	@Test
	public void aPostedJobIsSeenByAMember() throws Exception {
		login(hotel(1401));
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, null);
		fillJob(send, "3");
		send.findViewById(R.id.ll_right).performClick();
		until(send::isFinishing);
		assertEquals("发布成功", toast());
		JSONObject job = AppServer.rows("job_part_info", "hotel_seller_id", "1401").get(0);
		assertEquals(today() + " 00:00:00", job.getString("work_time_start"));
		Activity_Hotel_Info member = open(Activity_Hotel_Info.class, new Intent().putExtra("job_part_info_id", job.getString("id")));
		until(() -> text(member, "招聘人数").equals("招聘3人/已招0人"));
		assertEquals("服务员", text(member, "职位"));
	}

	@Test
	public void aJobIsEditedAndDeletedFromMyJobs() throws Exception {
		login(hotel(1402));
		JSONObject job = job(1402);
		Activity_hotal_mysend mine = open(Activity_hotal_mysend.class, null);
		ListView list = mine.findViewById(R.id.listview);
		loaded(list, 1);
		assertEquals("[杭州西湖区]酒店1402", text(row(list, 0), "title"));
		assertEquals("05-01至05-03", text(row(list, 0), "时间"));
		row(list, 0).findViewById(R.id.edit).performClick();
		Activity_hotal_sendjob edit = open(Activity_hotal_sendjob.class, started(mine));
		((TextView) tag(edit, "招聘人数")).setText("8");
		edit.findViewById(R.id.ll_right).performClick();
		until(edit::isFinishing);
		assertEquals("8", job.getString("recruitment_number"));
		assertEquals("2016-05-01 00:00:00", job.getString("work_time_start"));
		row(list, 0).findViewById(R.id.delete).performClick();
		until(() -> "删除成功".equals(toast()));
		loaded(list, 0);
		assertTrue(AppServer.rows("job_part_info", "id", job.getString("id")).isEmpty());
	}

	@Test
	public void reviewedApplicationsReachTheMembersMessagesAndTheStatistics() throws Exception {
		login(hotel(1403));
		JSONObject job = job(1403), ann = member("13814000031", "李安"), bo = member("13814000032", "王博");
		JSONObject first = apply(job, ann), second = apply(job, bo);
		Activity_hotal_myshenhe review = open(Activity_hotal_myshenhe.class, null);
		ListView pending = page(review, Fragment_hotal_myshenhe_daishenhe.class).findViewById(R.id.listview);
		loaded(pending, 2);
		row(pending, 1).findViewWithTag("通过").performClick();
		until(() -> "通过成功".equals(toast()));
		assertEquals(2, first.getInt("status"));
		loaded(pending, 1);
		row(pending, 0).findViewWithTag("不通过").performClick();
		until(() -> "操作成功".equals(toast()));
		assertEquals(3, second.getInt("status"));

		tag(review, "统计").performClick();
		ListView stat = page(review, Fragment_hotal_myshenhe_tongji.class).findViewById(R.id.listview);
		loaded(stat, 1);
		assertEquals("1", text(row(stat, 0), "已通过"));
		assertEquals("2", text(row(stat, 0), "报名人数"));

		new User_VER(RuntimeEnvironment.getApplication()).save(verify(ann));
		Activity_Message_Job messages = open(Activity_Message_Job.class, null);
		ListView list = messages.findViewById(R.id.listview);
		loaded(list, 1);
		assertEquals("您申请的兼职已通过审核", text(row(list, 0), "标题"));
	}

	@Test
	public void theApplicantsProfileShowsTheirWorkHistory() throws Exception {
		login(hotel(1404));
		JSONObject member = member("13814000041", "赵可");
		AppServer.DB.computeIfAbsent("job_experience", k -> new ArrayList<>()).add(new JSONObject().put("id", next("job_experience"))
				.put("user_id", member.getInt("id")).put("job_type", "2").put("work_unit", "湖滨饭店").put("start_time", "2015-7-1").put("end_time", "2015-8-31"));
		apply(job(1404), member);
		Activity_hotal_personcenter profile = open(Activity_hotal_personcenter.class, new Intent().putExtra("user_info_id", member.getString("id")));
		ListView history = profile.findViewById(R.id.listview1);
		until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1 && text(profile, "姓名").equals("赵可"));
		View work = history.getAdapter().getView(0, null, history);
		assertEquals("湖滨饭店", text(work, "单位"));
		assertEquals("保洁", text(work, "工种"));
		ListView notes = profile.findViewById(R.id.listview2);
		loaded(notes, 1);
		assertEquals("酒店1404", text(row(notes, 0), "单位"));
	}

	@Test
	public void aMembersClockInShowsInTheAttendanceCalendar() throws Exception {
		login(hotel(1405));
		JSONObject member = member("13814000051", "孙琪");
		AppServer.DB.computeIfAbsent("sign_in", k -> new ArrayList<>()).add(signIn(1405, member));
		Activity_hotal_sign sign = open(Activity_hotal_sign.class, null);
		ListView list = sign.findViewById(R.id.mv_sign_hotal);
		loaded(list, 1);
		assertEquals("孙琪", text(row(list, 0), "兼职人员"));
		assertEquals("08:30:00", text(row(list, 0), "上班"));
		assertEquals("--", text(row(list, 0), "下班"));
		sign.findViewById(R.id.ll_lastmonth).performClick();
		loaded(list, 0);
	}

	@Test
	public void theMessageTabCountsUnreadItemsAndReadingThemClearsTheBadge() throws Exception {
		login(hotel(1406));
		JSONObject member = member("13814000061", "周宁");
		apply(job(1406), member);
		AppServer.DB.computeIfAbsent("sign_in", k -> new ArrayList<>()).add(signIn(1406, member));
		JSONObject notice = new JSONObject().put("id", next("message")).put("send_user_id", 0).put("send_hotel_seller_id", 0)
				.put("send_apartment_seller_id", 0).put("receive_user_id", 0).put("receive_hotel_seller_id", 1406).put("receive_apartment_seller_id", 0)
				.put("send_content", "请完善酒店资料").put("send_time", "2016-05-03 09:00:00").put("read_state", 0).put("mark", "");
		AppServer.DB.get("message").add(notice);
		Activity_hotal home = open(Activity_hotal.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		bar.getChildView(1).performClick();
		TextView badge = bar.getChildView(1).findViewById(R.id.item_indicator);
		until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"));
		for (String entry : new String[] {"职位申请", "打卡消息", "系统消息"}) {
			tag(home, entry).performClick();
			idle();
		}
		until(() -> badge.getVisibility() == View.GONE);
		Activity_hotal_message_xitong system = open(Activity_hotal_message_xitong.class, null);
		ListView list = system.findViewById(R.id.listview);
		loaded(list, 1);
		assertEquals("请完善酒店资料", text(row(list, 0), "标题"));
		assertEquals(1, notice.getInt("read_state"));
	}

	@Test
	public void aJobWithAnEmptyFieldIsRefusedWithTheScreensMessage() throws Exception {
		login(hotel(1407));
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, null);
		fillJob(send, "");
		send.findViewById(R.id.ll_right).performClick();
		idle();
		assertEquals("请输入招聘人数", toast());
		assertFalse(send.isFinishing());
		assertTrue(AppServer.rows("job_part_info", "hotel_seller_id", "1407").isEmpty());
	}

	@Test
	public void theHotelEditsItsDetails() throws Exception {
		JSONObject hotel = hotel(1408);
		login(hotel);
		Activity_hotal_editinfo edit = open(Activity_hotal_editinfo.class, null);
		assertEquals("杭州市西湖区1408号", text(edit, "地址"));
		((TextView) tag(edit, "酒店名称")).setText("湖畔酒店");
		((TextView) tag(edit, "地铁")).setText("1号线 龙翔桥站");
		edit.findViewById(R.id.lin_right).performClick();
		until(edit::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("湖畔酒店", hotel.getString("name"));
		assertEquals("1号线 龙翔桥站", hotel.getString("traffic_ditie"));
		assertEquals("湖畔酒店", User_Common.getHotelVerify(edit).name);
	}

	@Test
	public void theHotelSendsFeedback() throws Exception {
		login(hotel(1409));
		Activity_hotal_feedback feedback = open(Activity_hotal_feedback.class, null);
		((TextView) tag(feedback, "姓名")).setText("张经理");
		((TextView) tag(feedback, "联系方式")).setText("13814000091");
		((TextView) tag(feedback, "反馈内容")).setText("希望增加批量审核");
		feedback.findViewById(R.id.ll_right).performClick();
		until(feedback::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject row = AppServer.rows("feedback", "hotel_seller_id", "1409").get(0);
		assertEquals("希望增加批量审核", row.getString("feedback_content"));
		assertEquals("13814000091", row.getString("phone"));
	}

	/** Fills the post screen: job type, pay, sex, age, education, today as both dates, 16:23 as both times. */
	private static void fillJob(Activity send, String number) throws Exception {
		until(() -> {
			tag(send, "选择工种").performClick();
			idle();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		confirm();
		((TextView) tag(send, "招聘人数")).setText(number);
		((TextView) tag(send, "时新")).setText("18");
		for (String choice : new String[] {"性别", "年龄", "学历", "开始日期", "结束日期", "上班时间", "下班时间"}) {
			tag(send, choice).performClick();
			idle();
			confirm();
		}
	}

	/** Confirms the dialog on top: a date picker's OK or a wheel dialog's 确定 (its first option). */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else dialog.findViewById(com.beltadex.R.id.btnOK).performClick();
		idle();
	}

	/** A hotel account of its own (id, phone 138140000 + last two digits), as the stand-in stores it. */
	private static JSONObject hotel(int id) throws Exception {
		JSONObject row = new JSONObject().put("id", id).put("hotel_user_name", String.format("138140000%02d", id - 1400)).put("password", "123456")
				.put("name", "酒店" + id).put("province", "浙江省").put("city", "杭州市").put("area", "西湖区").put("address", "杭州市西湖区" + id + "号")
				.put("longitude", "120.13").put("latitude", "30.27").put("cover_pics", "/Uploads/hotel1.png").put("display_pics", "/Uploads/hotel1.png")
				.put("star_number", 3).put("traffic_bus", "15路").put("traffic_ditie", "").put("introduce", "");
		AppServer.start();
		AppServer.DB.get("hotel_seller").add(row);
		return row;
	}

	/** Logs the hotel in on this device as Activity_Login does. */
	private static void login(JSONObject hotel) throws Exception {
		User_Model.HotelVerify v = new User_Model.HotelVerify();
		v.user_id = hotel.getInt("id");
		v.username = hotel.getString("hotel_user_name");
		v.password = "123456";
		v.name = hotel.getString("name");
		v.address = hotel.getString("address");
		v.cover_pics = hotel.getString("cover_pics");
		v.traffic_bus = hotel.getString("traffic_bus");
		v.traffic_ditie = hotel.getString("traffic_ditie");
		v.star_number = "3";
		new Hotel_VER(RuntimeEnvironment.getApplication()).save(v);
	}

	private static JSONObject job(int hotel) throws Exception {
		JSONObject job = new JSONObject().put("id", next("job_part_info")).put("hotel_seller_id", hotel).put("job_type_id", "1")
				.put("recruitment_number", "5").put("salary", "20").put("work_time_start", "2016-05-01 00:00:00").put("work_time_end", "2016-05-03 00:00:00")
				.put("work_long_start", "09:00").put("work_long_end", "17:00").put("requirement_gender", "不限").put("requirement_age1", "18")
				.put("requirement_age2", "25").put("requirement_education", "不限").put("requirement_training", 0).put("job_description", "")
				.put("work_notes", "").put("status", 1).put("release_time", "2016-04-30 10:00:00");
		AppServer.DB.computeIfAbsent("job_part_info", k -> new ArrayList<>()).add(job);
		return job;
	}

	private static JSONObject member(String phone, String name) throws Exception {
		JSONObject user = new JSONObject().put("id", next("user")).put("user_name", phone).put("password", "123456").put("full_name", name)
				.put("nickname", name).put("gender", "女").put("birth_date", "1996/3/8").put("province", "浙江省").put("city", "杭州市").put("area", "西湖区")
				.put("education", "本科").put("height_weight", "165/50").put("head_portrait", "").put("is_authentication", "认证已通过")
				.put("status", "0").put("age", 0).put("alltime", 0);
		AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>()).add(user);
		return user;
	}

	private static User_Model.Verify verify(JSONObject user) throws Exception {
		User_Model.Verify v = new User_Model.Verify();
		v.id = v.user_id = user.getInt("id");
		v.username = user.getString("user_name");
		v.password = user.getString("password");
		return v;
	}

	private static JSONObject apply(JSONObject job, JSONObject user) throws Exception {
		JSONObject apply = new JSONObject().put("id", next("job_apply")).put("job_part_id", job.getInt("id"))
				.put("application_user_id", user.getInt("id")).put("application_time", today() + " 10:00:00").put("status", 1);
		AppServer.DB.computeIfAbsent("job_apply", k -> new ArrayList<>()).add(apply);
		return apply;
	}

	private static JSONObject signIn(int hotel, JSONObject user) throws Exception {
		return new JSONObject().put("id", next("sign_in")).put("sign_in_user_id", user.getInt("id")).put("hotel_seller_id", hotel)
				.put("sign_in_time", today() + " 08:30:00").put("check_out_time", "").put("sign_in_place", "酒店" + hotel)
				.put("longitude", "120.13").put("latitude", "30.27").put("sign_in_status", 1).put("completion_status", "");
	}

	private static int next(String table) {
		int max = 0;
		for (JSONObject row : AppServer.DB.computeIfAbsent(table, k -> new ArrayList<>())) max = Math.max(max, row.optInt("id"));
		return max + 1;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Screens.until with the clock moving on, since MyListViewV1 starts its first load 500 ms after setDoRefreshing. */
	private static void until(BooleanSupplier done) throws Exception {
		Screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	/**
	 * Waits until the list holds n items. Robolectric draws no frames, and MyListViewV1 starts a load at the end of its
	 * header's scroll, in computeScroll, which a frame would run; so it is run here.
	 */
	private static void loaded(ListView list, int n) throws Exception {
		until(() -> {
			list.computeScroll();
			return count(list) == n;
		});
	}

	/** The view of the pager's fragment of that class. */
	private static View page(Activity_hotal_myshenhe screen, Class<?> type) {
		List<Fragment> all = screen.getSupportFragmentManager().getFragments();
		for (Fragment f : all) if (type.isInstance(f)) return f.getView();
		throw new AssertionError(type + " not shown");
	}

	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		return items(list) == null ? -1 : items(list).getCount();
	}

	/** Item i bound as the list binds it. */
	private static View row(ListView list, int i) {
		return items(list).getView(i, null, list);
	}

	private static String text(Activity screen, String tag) {
		View v = tag(screen, tag);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static String text(View row, String tag) {
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}
}
