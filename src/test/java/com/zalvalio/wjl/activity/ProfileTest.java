/*
 * Runs the member's own screens under Robolectric against AppServer: the profile editor with its
 * avatar crop, the work history list and its add/edit form, the bank card form, the collection
 * screens, feedback and the two sign-in calendars. Each test logs a new member in, then drives
 * clicks, typed fields, pickers and dialogs. It checks both what the screens show and the rows
 * AppServer holds. A child screen started for a result is built from the very intent its parent
 * started, and its result is delivered back to the parent by hand under that same intent.
 */
package com.zalvalio.wjl.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.pk.fragment.Collect_Hotel_Fragment;
import com.zalvalio.pk.fragment.Collect_Job_Fragment;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.MonthDateView;
import com.zalvalio.wjl.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.AppServer;

/** The member's profile, work history, bank card, collections and feedback, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * With only credentials on the phone, the profile screen is expected to fill the stored login
	 * from the server. is_authentication turning into 未认证 is taken as the sign that this has
	 * happened.
	 */
	@Test
	public void anEditedProfileIsShownAgainAfterARestart() throws Exception {
		JSONObject row = phone(member("13813000001", ""));
		Activity_pseronalcenter center = open(Activity_pseronalcenter.class, null);
		until(() -> "未认证".equals(User_Common.getVerify(center).is_authentication));
		// Avatar: a picture from the gallery, cropped and uploaded.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		center.findViewById(R.id.ll_header).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("从相册选择图片").performClick();
		// Tapping the header starts the gallery for a result. The photo is returned under that
		// intent, and then the crop dialog is confirmed.
		ShadowActivity.IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.okBtn).performClick();
		// The crop dialog must have closed before the other rows are edited.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		edit(center, R.id.ll_username, "张三");
		edit(center, R.id.ll_neakname, "小张");
		// Option 1 of the sex chooser and option 4 of the education chooser are the ones the
		// assertion below reads back as 女 and 本科.
		choose(center.findViewById(R.id.ll_sex), 1);
		center.findViewById(R.id.ll_live_address).performClick();
		// The address dialog is confirmed unchanged; its default region is what the restart check
		// expects to read back.
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.btnOK).performClick();
		choose(center.findViewById(R.id.ll_education), 4);
		center.findViewById(R.id.ll_right).performClick();
		until(center::isFinishing);
		assertEquals("保存成功", toast());
		// row is read after saving and must hold the edited name, nickname, gender and education.
		assertEquals("张三/小张/女/本科", row.getString("full_name") + "/" + row.getString("nickname") + "/" + row.getString("gender") + "/" + row.getString("education"));
		// The avatar is fetched from AppServer and decoded. The source picture was 400×300, so
		// equal sides show the crop made it square.
		Bitmap avatar = BitmapFactory.decodeStream(new URL(Constants.url + row.getString("head_portrait")).openStream());
		assertEquals(avatar.getWidth(), avatar.getHeight());

		// A restart: the screen shows what the server keeps, whatever the phone had.
		phone(row);
		Activity_pseronalcenter again = open(Activity_pseronalcenter.class, null);
		until(() -> text(again, "姓名").equals("张三"));
		assertEquals("小张 女 北京市 北京市 东城区 本科", text(again, "昵称") + " " + text(again, R.id.tv_sex) + " "
				+ text(again, R.id.tv_live_address).trim() + " " + text(again, R.id.tv_education));
		// The stored login must also carry the server's avatar path.
		assertEquals(row.getString("head_portrait"), User_Common.getVerify(again).head_portrait);
	}

	/**
	 * Starts from an empty list, adds one experience, edits it twice and deletes it. The list is
	 * checked after each step and AppServer at the end.
	 */
	@Test
	public void aWorkExperienceIsAddedEditedAndDeleted() throws Exception {
		JSONObject row = login(member("13813000002", ""));
		Activity_my_workexperience list = open(Activity_my_workexperience.class, null);
		ListView items = list.findViewById(R.id.mv_work_experience);
		until(() -> tag(list, "空视图").getVisibility() == View.VISIBLE, items);
		list.findViewById(R.id.ll_right).performClick();
		submitExperience(list, "西湖假日酒店", 1);
		until(() -> items.getVisibility() == View.VISIBLE && count(items) == 1, items);
		View item = row(items, 0);
		// Both date pickers are set to the same day, so the start and end read alike.
		assertEquals("西湖假日酒店 保洁 2015-3-1到2015-3-1", text(item, "单位") + " " + text(item, "工种") + " " + text(item, "时间"));

		item.findViewWithTag("编辑").performClick();
		submitExperience(list, "钱江商务宾馆", 0);
		until(() -> count(items) == 1 && text(row(items, 0), "单位").equals("钱江商务宾馆"), items);
		assertEquals("服务员", text(row(items, 0), "工种"));
		// Edited again without choosing a type: the experience keeps its own.
		row(items, 0).findViewWithTag("编辑").performClick();
		submitExperience(list, "钱江商务宾馆二店", -1);
		until(() -> count(items) == 1 && text(row(items, 0), "单位").equals("钱江商务宾馆二店"), items);
		assertEquals("服务员", text(row(items, 0), "工种"));

		row(items, 0).findViewWithTag("删除").performClick();
		until(() -> "删除成功".equals(toast()) && count(items) == 0, items);
		// Deleting must also remove the row on AppServer.
		assertEquals(0, AppServer.rows("job_experience", "user_id", row.getString("id")).size());
	}

	/**
	 * The second visit to the same screen must show the saved card and update it in place, leaving
	 * one card row that holds the new branch.
	 */
	@Test
	public void aBankCardIsAddedThenUpdated() throws Exception {
		JSONObject row = login(member("13813000003", ""));
		Activity_my_bankcard add = open(Activity_my_bankcard.class, null);
		type(add, "持卡人", "王五");
		type(add, "卡号", "6222021234567890123");
		choose(add.findViewById(R.id.ll_bank), 1);
		type(add, "开户行", "西湖支行");
		add.findViewById(R.id.ll_right).performClick();
		until(add::isFinishing);
		assertEquals("提交成功", toast());

		Activity_my_bankcard update = open(Activity_my_bankcard.class, null);
		// The card number appearing shows the existing card has loaded into the form before the
		// branch is retyped.
		until(() -> text(update, "卡号").equals("6222021234567890123"));
		assertEquals("王五 中国建设银行 西湖支行", text(update, "持卡人") + " " + text(update, "银行") + " " + text(update, "开户行"));
		type(update, "开户行", "文三路支行");
		update.findViewById(R.id.ll_right).performClick();
		until(update::isFinishing);
		List<JSONObject> cards = AppServer.rows("user_bank_card", "user_id", row.getString("id"));
		assertEquals(1, cards.size());
		assertEquals("文三路支行", cards.get(0).getString("bank_account"));
	}

	/**
	 * One job, one hotel and one short rent are collected. The four tab titles must carry these
	 * counts, with 小区 at 0.
	 */
	@Test
	public void theCollectionsShowWhatWasCollectedWithCounts() throws Exception {
		int user = login(member("13813000004", "")).getInt("id");
		collect("collect_job", user, "job_id", 1);
		collect("collect_hotel", user, "hotel_id", 2);
		collect("collect_short_rent", user, "short_rent_info_id", 1);
		Activity_My_Collect collect = open(Activity_My_Collect.class, null);
		until(() -> (text(collect, R.id.t1) + text(collect, R.id.t2) + text(collect, R.id.t3) + text(collect, R.id.t4)).equals("职位(1)酒店(1)短租(1)小区(0)"));
		ListView jobs = fragment(collect, Collect_Job_Fragment.class).getView().findViewById(R.id.listview);
		until(() -> count(jobs) == 1, jobs);
		assertEquals("[西湖区]西湖假日酒店", text(row(jobs, 0), "title"));
		// The hotel tab is reached by its tag, and then that tab's own fragment list is checked.
		tag(collect, "酒店").performClick();
		ListView hotels = fragment(collect, Collect_Hotel_Fragment.class).getView().findViewById(R.id.listview);
		until(() -> count(hotels) == 1, hotels);
		assertEquals("钱江商务宾馆", text(row(hotels, 0), "title"));
	}

	/**
	 * With a name and contact typed but no content, the screen refuses. The feedback helper then
	 * sends a full entry, and exactly one row for the member must exist.
	 */
	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		JSONObject row = login(member("13813000005", ""));
		Activity_feedback feedback = open(Activity_feedback.class, null);
		type(feedback, "姓名", "赵六");
		type(feedback, "联系方式", "13813000005");
		refused(feedback, R.id.ll_right, "您还没有输入反馈内容");
		JSONObject sent = feedback(feedback, "赵六", "13813000005", "希望多一些周末兼职");
		assertEquals(1, AppServer.rows("feedback", "user_id", row.getString("id")).size());
		assertEquals(row.getInt("id") + " 赵六 13813000005", sent.getInt("user_id") + " " + sent.getString("name") + " " + sent.getString("phone"));
	}

	/**
	 * No member is logged in and nothing is collected, yet the old screen's four tabs must carry
	 * these counts, and its pager must have one page per tab.
	 */
	@Test
	public void theOldCollectionScreenOpensWithItsTabs() throws Exception {
		Activity_my_collection old = open(Activity_my_collection.class, null);
		List<String> tabs = new ArrayList<>();
		for (TextView t : ((MyTextFlowIndicator) old.findViewById(R.id.myTextFlowIndicator002)).getTextViews())
			tabs.add(t.getText().toString());
		assertEquals("[职位（2）, 酒店（3）, 短租（2）, 小区（3）]", tabs.toString());
		assertEquals(4, ((MyViewPager) old.findViewById(R.id.myViewPager004)).getAdapter().getCount());
	}

	@Test
	public void theSignInCalendarsShowHoursAndMinutesAndADaysOwnSignOut() throws Exception {
		JSONObject me = login(member("13813000006", ""));
		// Today's sign-in gets a sign-out at 17:45. A second sign-in is moved to another day of
		// this month and has no sign-out.
		signIn(2, me).put("check_out_time", today() + " 17:45:00");
		// today() is read as yyyy-MM-dd text, so the characters from index 8 are the day. other is
		// the 1st, or the 2nd when today is the 1st, so the two sign-ins never share a day.
		int day = Integer.parseInt(today().substring(8)), other = day == 1 ? 2 : 1;
		// For a today ending in -15, for example, the second sign-in becomes the same month's -01
		// at 09:10:00.
		signIn(2, me).put("sign_in_time", today().substring(0, 8) + "0" + other + " 09:10:00");
		for (Class<? extends Activity> screen : new Class[] {Activity_sign.class, Activity_single_hotal.class}) {
			Activity sign = open(screen, null);
			// Each of the two calendar screens must first show today's sign-in block.
			until(() -> sign.findViewById(R.id.ll_has_qiandao).getVisibility() == View.VISIBLE);
			assertEquals("08:30 17:45", text(sign, "上班时间") + " " + text(sign, "下班时间"));
			// The other day, without a sign-out, tapped on the calendar.
			MonthDateView month = sign.findViewById(R.id.month);
			Calendar first = Calendar.getInstance();
			first.set(Calendar.DAY_OF_MONTH, 1);
			// Cells run Sunday first, seven to a row. If the month's 1st falls on a Wednesday
			// (DAY_OF_WEEK 4) and other is 1, cell is 3, which is column 3 of row 0.
			int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + other - 1;
			// The tap lands in the centre of that cell of a 7×6 grid laid over the view; only an
			// ACTION_UP is sent.
			month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / 6, 0));
			assertEquals("09:10", text(sign, "上班时间"));
			// That day has no sign-out, so the sign-out block must be hidden.
			assertEquals(View.GONE, tag(sign, "下班").getVisibility());
		}
	}

	/** Logs the member in with nothing but the account's name and password on the phone, so screens show what the server keeps. */
	private static JSONObject phone(JSONObject row) throws Exception {
		// JSONObject's copy constructor keeps only the named keys, so the login carries no profile
		// fields.
		login(new JSONObject(row, new String[] {"id", "user_name", "password"}));
		return row;
	}

	private static void collect(String table, int user, String field, int id) throws Exception {
		// Every collection gets the same fixed collect time.
		add(table, new JSONObject().put("user_id", user).put(field, id).put("collect_time", "2016-05-03 10:00:00"));
	}

	/** Opens the name/nickname editor from its row, types the value and hands its answer back. */
	private static void edit(Activity center, int row, String value) throws Exception {
		center.findViewById(row).performClick();
		// The editor is built from the intent the profile screen started. Its result code and
		// result intent are handed back under that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(center).getNextStartedActivityForResult();
		Activity editor = Robolectric.buildActivity(Activity_editname_or_neakname.class, asked.intent).setup().get();
		type(editor, "内容", value);
		editor.findViewById(R.id.ll_right).performClick();
		shadowOf(center).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** The add/edit screen the list started: unit, a job type (none if type < 0), a start and end date, then 提交; its result goes back. */
	private static void submitExperience(Activity list, String unit, int type) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		Activity form = Robolectric.buildActivity(Activity_addwork_experience.class, asked.intent).setup().get();
		type(form, "单位", unit);
		if (type >= 0) choose(form.findViewById(R.id.ll_gongzhong), type);
		for (int id : new int[] {R.id.ll_begintime, R.id.ll_finishtime}) {
			form.findViewById(id).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePickerDialog months count from zero, so 2 shows as month 3 in the list.
			date.updateDate(2015, 2, 1);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		form.findViewById(R.id.ll_right).performClick();
		until(form::isFinishing);
		// Only the result code goes back, with no data.
		shadowOf(list).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
	}
}
