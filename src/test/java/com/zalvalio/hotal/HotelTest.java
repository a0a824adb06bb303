/*
 * Drives the hotel role through its screens against AppServer: posting, editing and deleting jobs,
 * reviewing applications, attendance, message badges, profile edits and feedback. Each test uses
 * its own hotel id, made by hotel() and logged in with Screens.login, so rows from one test never
 * show in another test's lists. The asserts read both the screens (texts, toasts, list counts) and
 * AppServer's rows. The rows that hotel(), job() and apply() return are the same objects AppServer
 * stores, so a change the app makes through a request can be checked on the object the test holds.
 * Answers arrive asynchronously, so each step waits with until.
 */
package com.zalvalio.hotal;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.pk.activity.Activity_Hotel_Info;
import com.zalvalio.pk.activity.Activity_Message_Job;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.TableIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import Fast.View.MyListViewV1;
import Fast.View.Wheel.WheelView;
import server.AppServer;

/** The hotel role through its screens, answered by the stand-in. Hotels 1401+, phones 138140000xx. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

	@Test
	public void aPostedJobIsSeenByAMember() throws Exception {
		login(hotel(1401));
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, null);
		// A count of 3 with every other field chosen passes the screen's checks, so the post is
		// sent.
		fillJob(send, "3");
		send.findViewById(R.id.ll_right).performClick();
		// The post screen finishes only after the job is accepted, so this waits for the round
		// trip.
		until(send::isFinishing);
		assertEquals("发布成功", toast());
		// Only this test uses hotel id 1401, so get(0) is its one job.
		JSONObject job = AppServer.rows("job_part_info", "hotel_seller_id", "1401").get(0);
		// The start date chosen by fillJob is stored with a midnight time.
		assertEquals(today() + " 00:00:00", job.getString("work_time_start"));
		Activity_Hotel_Info member = open(Activity_Hotel_Info.class, new Intent().putExtra("job_part_info_id", job.getString("id")));
		// 招聘3人/已招0人 combines the 3 typed above with no hires yet.
		until(() -> text(member, "招聘人数").equals("招聘3人/已招0人"));
		assertEquals("服务员", text(member, "职位"));
	}

	@Test
	public void aJobIsEditedAndDeletedFromMyJobs() throws Exception {
		login(hotel(1402));
		// The job row is held by reference, so its new end shows in the list, and the edit's
		// changes can be read back from the same object.
		JSONObject job = job(1402).put("work_time_end", "2016-05-03 00:00:00");
		Activity_hotal_mysend mine = open(Activity_hotal_mysend.class, null);
		ListView list = mine.findViewById(R.id.listview);
		until(() -> count(list) == 1, list);
		assertEquals("[杭州西湖区]酒店1402", text(row(list, 0), "title"));
		// Only the month and day of start and end are shown, joined by 至.
		assertEquals("05-01至05-03", text(row(list, 0), "时间"));
		row(list, 0).findViewById(R.id.edit).performClick();
		// The edit button starts the post screen; opening it with that same intent makes it edit
		// this job rather than post a new one.
		Activity_hotal_sendjob edit = open(Activity_hotal_sendjob.class, started(mine));
		type(edit, "招聘人数", "8");
		edit.findViewById(R.id.ll_right).performClick();
		until(edit::isFinishing);
		// Only the count was retyped, and the start time below stays as it was, so the edit keeps
		// the fields it did not touch.
		assertEquals("8", job.getString("recruitment_number"));
		assertEquals("2016-05-01 00:00:00", job.getString("work_time_start"));
		row(list, 0).findViewById(R.id.delete).performClick();
		// Waits for both the toast and the emptied list, because the list reloads after the delete
		// answer.
		until(() -> "删除成功".equals(toast()) && count(list) == 0, list);
		assertTrue(AppServer.rows("job_part_info", "id", job.getString("id")).isEmpty());
	}

	@Test
	public void reviewedApplicationsReachTheMembersMessagesAndTheStatistics() throws Exception {
		login(hotel(1403));
		JSONObject job = job(1403), ann = member("13814000031", "李安"), bo = member("13814000032", "王博");
		// apply returns each application row, whose status the review buttons change.
		JSONObject first = apply(job, ann), second = apply(job, bo);
		Activity_hotal_myshenhe review = open(Activity_hotal_myshenhe.class, null);
		ListView pending = fragment(review, Fragment_hotal_myshenhe_daishenhe.class).getView().findViewById(R.id.listview);
		until(() -> count(pending) == 2, pending);
		// Row 1 holds the first application, so the list puts the later one on top. Once row 1 is
		// approved and leaves, the other application becomes row 0.
		row(pending, 1).findViewWithTag("通过").performClick();
		until(() -> "通过成功".equals(toast()));
		// Approval leaves status 2 and refusal leaves status 3, as the two asserts check on the
		// held rows.
		assertEquals(2, first.getInt("status"));
		until(() -> count(pending) == 1, pending);
		row(pending, 0).findViewWithTag("不通过").performClick();
		until(() -> "操作成功".equals(toast()));
		assertEquals(3, second.getInt("status"));

		// The statistics count both applications but only the approved one as passed: 1 of 2.
		tag(review, "统计").performClick();
		ListView stat = fragment(review, Fragment_hotal_myshenhe_tongji.class).getView().findViewById(R.id.listview);
		until(() -> count(stat) == 1, stat);
		assertEquals("1", text(row(stat, 0), "已通过"));
		assertEquals("2", text(row(stat, 0), "报名人数"));

		// Logging in as the approved member shows the approval as a message in that member's job
		// messages.
		login(ann);
		Activity_Message_Job messages = open(Activity_Message_Job.class, null);
		ListView list = messages.findViewById(R.id.listview);
		until(() -> count(list) == 1, list);
		assertEquals("您申请的兼职已通过审核", text(row(list, 0), "标题"));
	}

	@Test
	public void theApplicantsProfileShowsTheirWorkHistory() throws Exception {
		login(hotel(1404));
		JSONObject member = member("13814000041", "赵可");
		add("job_experience", new JSONObject().put("user_id", member.getInt("id")).put("job_type", "2").put("work_unit", "湖滨饭店").put("start_time", "2015-7-1").put("end_time", "2015-8-31"));
		apply(job(1404), member);
		// Opened with the member's id: the first list shows work history and the second shows the
		// hotel the member applied to.
		Activity_hotal_personcenter profile = open(Activity_hotal_personcenter.class, new Intent().putExtra("user_info_id", member.getString("id")));
		ListView history = profile.findViewById(R.id.listview1);
		until(() -> count(history) == 1 && text(profile, "姓名").equals("赵可"));
		View work = row(history, 0);
		assertEquals("湖滨饭店", text(work, "单位"));
		// job_type 2 is shown as 保洁, the same type id that the review filter test labels 保洁.
		assertEquals("保洁", text(work, "工种"));
		ListView notes = profile.findViewById(R.id.listview2);
		until(() -> count(notes) == 1, notes);
		assertEquals("酒店1404", text(row(notes, 0), "单位"));
	}

	@Test
	public void membersClockInsShowInTheAttendanceCalendarAPageAtATime() throws Exception {
		login(hotel(1405));
		JSONObject member = member("13814000051", "孙琪");
		signIn(1405, member);
		// Twelve more members (i from 52 to 63) clock in, so there are 13 records in all, one more
		// than a first page.
		for (int i = 52; i < 64; i++) signIn(1405, member("138140000" + i, "会员" + i));
		Activity_hotal_sign sign = open(Activity_hotal_sign.class, null);
		MyListViewV1 list = sign.findViewById(R.id.mv_sign_hotal);
		// The first page holds 12 rows; the 13th appears only after the more view is clicked.
		until(() -> count(list) == 12, list);
		assertEquals("孙琪", text(row(list, 0), "兼职人员"));
		assertEquals("08:30:00", text(row(list, 0), "上班"));
		// No clock-out was recorded, so the off-duty column shows --.
		assertEquals("--", text(row(list, 0), "下班"));
		list.getMoreView().performClick();
		until(() -> count(list) == 13, list);
		sign.findViewById(R.id.ll_lastmonth).performClick();
		// The previous month holds none of these records, so the list drops to zero.
		until(() -> count(list) == 0, list);
	}

	@Test
	public void theMessageTabCountsUnreadItemsAndReadingThemClearsTheBadge() throws Exception {
		login(hotel(1406));
		JSONObject member = member("13814000061", "周宁");
		apply(job(1406), member);
		signIn(1406, member);
		// The application, the clock-in and this system notice give the message tab three unread
		// items.
		JSONObject notice = notice(0, 1406, 0, "请完善酒店资料", "2016-05-03 09:00:00");
		Activity_hotal home = open(Activity_hotal.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		bar.getChildView(1).performClick();
		TextView badge = bar.getChildView(1).findViewById(R.id.item_indicator);
		until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"));
		// Each entry must be opened; the badge hides only after all three have been read.
		for (String entry : new String[] {"职位申请", "打卡消息", "系统消息"}) {
			tag(home, entry).performClick();
			idle();
		}
		until(() -> badge.getVisibility() == View.GONE);
		Activity_hotal_message_xitong system = open(Activity_hotal_message_xitong.class, null);
		ListView list = system.findViewById(R.id.listview);
		until(() -> count(list) == 1, list);
		assertEquals("请完善酒店资料", text(row(list, 0), "标题"));
		// The held notice row's read_state turns 1 once the hotel has read it.
		assertEquals(1, notice.getInt("read_state"));
	}

	@Test
	public void aJobWithAnEmptyFieldIsRefusedWithTheScreensMessage() throws Exception {
		login(hotel(1407));
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, null);
		// An empty count is the only gap; every other field is filled.
		fillJob(send, "");
		refused(send, R.id.ll_right, "请输入招聘人数");
		// No job row exists for this hotel, so nothing was saved.
		assertTrue(AppServer.rows("job_part_info", "hotel_seller_id", "1407").isEmpty());
	}

	@Test
	public void theHotelEditsItsDetails() throws Exception {
		JSONObject hotel = hotel(1408);
		login(hotel);
		Activity_hotal_editinfo edit = open(Activity_hotal_editinfo.class, null);
		assertEquals("杭州市西湖区1408号", text(edit, "地址"));
		type(edit, "酒店名称", "湖畔酒店");
		type(edit, "地铁", "1号线 龙翔桥站");
		edit.findViewById(R.id.lin_right).performClick();
		until(edit::isFinishing);
		assertEquals("修改成功", toast());
		// The new name reaches both the held hotel row on the server and the hotel login stored on
		// the phone.
		assertEquals("湖畔酒店", hotel.getString("name"));
		assertEquals("1号线 龙翔桥站", hotel.getString("traffic_ditie"));
		assertEquals("湖畔酒店", User_Common.getHotelVerify(edit).name);
	}

	@Test
	public void theHotelSendsFeedback() throws Exception {
		login(hotel(1409));
		// feedback fills and submits the screen and returns the stored row; its hotel id comes
		// from the logged-in hotel, not from anything typed.
		JSONObject row = feedback(open(Activity_hotal_feedback.class, null), "张经理", "13814000091", "希望增加批量审核");
		assertEquals("提交成功", toast());
		assertEquals(1409, row.getInt("hotel_seller_id"));
		assertEquals("13814000091", row.getString("phone"));
	}

	@Test
	public void aStartAfterTheEndIsClearedAndAMissingSexIsNamed() throws Exception {
		login(hotel(1410));
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, null);
		choose(tag(send, "选择工种"), 0);
		type(send, "招聘人数", "3");
		type(send, "时新", "18");
		for (String choice : new String[] {"年龄", "学历", "开始日期", "结束日期", "下班时间"}) choose(tag(send, choice), 0);
		// The start time is picked on its own: hour item 18 makes it later than the end chosen
		// above, so the screen toasts and clears the start.
		tag(send, "上班时间").performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(com.beltadex.R.id.id_hour)).setCurrentItem(18);
		time.findViewById(com.beltadex.R.id.btnOK).performClick();
		assertEquals("请选择正确的时间段", toast());
		// The cleared start is refused first; sex was never chosen, so after the start is picked
		// again the next refusal names sex.
		refused(send, R.id.ll_right, "请选择上班时间");
		choose(tag(send, "上班时间"), 0);
		refused(send, R.id.ll_right, "请选择性别");
	}

	@Test
	public void aSecondEmptyPageOfSystemMessagesKeepsTheFirst() throws Exception {
		login(hotel(1411));
		// Twelve notices, at hours 10 to 21, fill exactly one page of 12.
		for (int i = 10; i < 22; i++) notice(0, 1411, 0, "通知" + i, "2016-05-03 " + i + ":00:00");
		Activity_hotal_message_xitong system = open(Activity_hotal_message_xitong.class, null);
		MyListViewV1 list = system.findViewById(R.id.listview);
		until(() -> count(list) == 12, list);
		// The second page comes back empty; the list must stay visible with its 12 rows and mark
		// itself as on its last page.
		list.getMoreView().performClick();
		until(list::isPageLast, list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(12, count(list));
	}

	@Test
	public void eachReviewFilterTicksItsOwnChoiceAndNoFilterShowsTheListAgain() throws Exception {
		login(hotel(1412));
		apply(job(1412), member("13814000121", "吴越"));
		Activity_hotal_myshenhe review = open(Activity_hotal_myshenhe.class, null);
		View page = fragment(review, Fragment_hotal_myshenhe_daishenhe.class).getView();
		ListView pending = page.findViewById(R.id.listview);
		until(() -> count(pending) == 1, pending);
		row(popup(page, "职位"), 2).findViewWithTag("lin").performClick(); // 保洁 (id 2): no application
		// A type with no application leaves the empty view showing.
		until(() -> page.findViewWithTag("空视图").getVisibility() == View.VISIBLE, pending);
		AdapterView<?> days = popup(page, "天数");
		// Each popup ticks its current choice; the day filter still shows its default at row 0.
		assertEquals(View.VISIBLE, row(days, 0).findViewWithTag("i1").getVisibility()); // 不限
		assertEquals(View.INVISIBLE, row(days, 2).findViewWithTag("i1").getVisibility());
		row(days, 1).findViewWithTag("lin").performClick(); // 3天以内 (id 1)
		// The type popup still ticks 保洁 and not the day choice just made, so each filter keeps its
		// own tick.
		AdapterView<?> types = popup(page, "职位");
		assertEquals(View.VISIBLE, row(types, 2).findViewWithTag("i1").getVisibility()); // 保洁
		assertEquals(View.INVISIBLE, row(types, 1).findViewWithTag("i1").getVisibility());
		// With all types again and the day filter still at 3 days, the one application shows and
		// the empty view hides.
		row(types, 0).findViewWithTag("lin").performClick(); // 全部职位
		until(() -> pending.getVisibility() == View.VISIBLE && count(pending) == 1, pending);
		assertEquals(View.GONE, page.findViewWithTag("空视图").getVisibility());
	}

	@Test
	public void aHotelsFirstJobAppearsInMyJobs() throws Exception {
		login(hotel(1413));
		Activity_hotal_mysend mine = open(Activity_hotal_mysend.class, null);
		ListView list = mine.findViewById(R.id.listview);
		// A new hotel has no jobs, so the empty view shows first.
		until(() -> tag(mine, "空视图").getVisibility() == View.VISIBLE, list);
		mine.findViewById(R.id.ll_right).performClick();
		Intent post = started(mine);
		Activity_hotal_sendjob send = open(Activity_hotal_sendjob.class, post);
		fillJob(send, "3");
		send.findViewById(R.id.ll_right).performClick();
		until(send::isFinishing);
		// Robolectric does not return an activity's result on its own, so the post screen's result
		// is handed back here; the list then reloads with the new job.
		shadowOf(mine).receiveResult(post, shadowOf(send).getResultCode(), null);
		until(() -> list.getVisibility() == View.VISIBLE && count(list) == 1, list);
		assertEquals("服务员", text(row(list, 0), "工种"));
	}


	/** Fills the post screen: job type, pay, sex, age, education, today as both dates, 16:23 as both times. */
	private static void fillJob(Activity send, String number) throws Exception {
		// Choice 0 is used throughout, and job type 0 is the 服务员 that other tests assert.
		choose(tag(send, "选择工种"), 0);
		type(send, "招聘人数", number);
		type(send, "时新", "18");
		for (String choice : new String[] {"性别", "年龄", "学历", "开始日期", "结束日期", "上班时间", "下班时间"}) choose(tag(send, choice), 0);
	}

	/** A hotel account of its own (id, phone 138140000 + last two digits), as the stand-in stores it. */
	private static JSONObject hotel(int id) throws Exception {
		// The phone ends in id − 1400 padded to two digits, so id 1407 gives the suffix 07.
		JSONObject row = new JSONObject().put("id", id).put("hotel_user_name", String.format("138140000%02d", id - 1400)).put("password", "123456")
				.put("name", "酒店" + id).put("province", "浙江省").put("city", "杭州市").put("area", "西湖区").put("address", "杭州市西湖区" + id + "号")
				.put("longitude", "120.13").put("latitude", "30.27").put("cover_pics", "/Uploads/hotel1.png").put("display_pics", "/Uploads/hotel1.png")
				.put("star_number", 3).put("traffic_bus", "15路").put("traffic_ditie", "").put("introduce", "");
		// Starting AppServer here lets hotel() work in tests without a setup method; the row then
		// goes straight into the hotel_seller table.
		AppServer.start();
		AppServer.DB.get("hotel_seller").add(row);
		return row;
	}
}
