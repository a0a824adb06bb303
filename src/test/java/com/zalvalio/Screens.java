/*
 * Helpers for Robolectric screen tests against the local AppServer. Waiting goes through until: it
 * advances the main looper in 50 ms steps, runs computeScroll on the given views as a frame would,
 * and sleeps briefly so that answers from other threads land. choose, popup, more and feedback are
 * built on it. The list helpers unwrap the header/footer adapter and read rows through
 * VbaseAdapter. The fixture builders put JSON rows straight into AppServer's tables with the next
 * id, and login stores an account the way Activity_Login does, so a screen can open already signed
 * in.
 */
package com.zalvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.utils.CommonUtily;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import Fast.Adapter.VbaseAdapter;
import Fast.Helper.JsonHelper;
import Fast.View.MyListViewV1;
import Fast.View.Wheel.WheelView;
import server.AppServer;

/** What the screen tests share: the stand-in server and its rows, the main looper, views by tag, lists, started screens and toasts. */
public final class Screens {
	/**
	 * Only static helpers; no instances.
	 */
	private Screens() {
	}

	/** Starts the stand-in server (once a JVM) and opens the screen with the intent's extras (null for none). */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		// The server is started before the activity is built so that requests made during creation
		// can be answered.
		server.AppServer.start();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// idle runs only what is already due and does not move the clock.
		idle();
		return activity;
	}

	/**
	 * Runs the main looper, its clock 50 ms on at each step, until done holds (answers come from the stand-in on other
	 * threads); fails after 1000 steps (10 s and more). Each step is also a frame of the views given (a list, or a screen's
	 * decor view), computeScroll() on each shown one: Robolectric draws no frames, and MyListViewV1.setDoRefreshing starts
	 * its load 500 ms later, at the end of a scroll that only a frame moves on.
	 */
	public static void until(BooleanSupplier done, View... drawn) throws InterruptedException {
		// Each step moves the looper 50 ms and sleeps 10 ms of real time, so a failure comes after
		// 50 s of looper time and at least 10 s of real time.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (View view : drawn) frame(view);
			// The condition is checked after the step's idle and frames, so it sees their effects;
			// even a condition that is already true costs one step.
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	private static void frame(View view) {
		// A view that is INVISIBLE or GONE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		view.computeScroll();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) frame(((ViewGroup) view).getChildAt(i));
	}

	/**
	 * Runs only tasks already due; delayed posts stay queued because the clock does not move.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view that the code looks up with __.get("tag") on the activity's window. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T tag(Activity activity, String tag) {
		// The cast is unchecked, so a view of another type fails with ClassCastException where the
		// caller uses it.
		return (T) activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	public static String text(Activity activity, String tag) {
		return text(activity.getWindow().getDecorView(), tag);
	}

	public static String text(View root, String tag) {
		// With no view carrying the tag, the lookup gives null and getText throws
		// NullPointerException.
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, String tag, String text) {
		((TextView) tag(activity, tag)).setText(text);
	}

	/** Clicks the row until its dialog shows, then confirms it: a date picker as it stands, a wheel dialog turned to index. */
	public static void choose(View row, int index) throws InterruptedException {
		// The row is clicked again at every step and idled before the check; any dialog that is
		// the latest and still showing ends the wait.
		until(() -> {
			row.performClick();
			idle();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A date picker is confirmed at the date it already shows, and index is not used.
		if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else {
			// Other dialogs must have a btnOK; the wheel is turned only when one with id_select
			// exists.
			WheelView wheel = dialog.findViewById(com.beltadex.R.id.id_select);
			if (wheel != null) wheel.setCurrentItem(index);
			dialog.findViewById(com.beltadex.R.id.btnOK).performClick();
		}
		idle();
	}

	/** Clicks the screen's button and checks that the screen refuses at once: it shows the message and stays open. */
	public static void refused(Activity screen, int button, String message) {
		// Only an idle follows the click, with no clock movement, so only a reaction that runs at
		// once can pass.
		screen.findViewById(button).performClick();
		idle();
		assertEquals(message, toast());
		assertFalse(screen.isFinishing());
	}

	/** Sends feedback through a feedback screen (its 姓名, 联系方式 and 反馈内容, then ll_right); returns the row stored. */
	public static JSONObject feedback(Activity screen, String name, String phone, String content) throws InterruptedException {
		type(screen, "姓名", name);
		type(screen, "联系方式", phone);
		type(screen, "反馈内容", content);
		screen.findViewById(R.id.ll_right).performClick();
		// The screen finishing is taken as the sign that the send completed; the stored row is
		// then found by its content, and the first match is returned.
		until(screen::isFinishing);
		return AppServer.rows("feedback", "feedback_content", content).get(0);
	}

	/** The shown fragment of that class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment in the manager's list that is an instance of the class.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return (T) f;
		return null;
	}

	/** The adapter that binds the list's rows, inside the header/footer wrapper of MyListViewV1; null before one is set. */
	private static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// ListView wraps the adapter in a HeaderViewListAdapter when it has headers or footers;
		// one layer is unwrapped.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The rows of the list's VbaseAdapter (none before one is set). */
	@SuppressWarnings("unchecked")
	public static <T> List<T> items(AdapterView<?> list) {
		// The cast is unchecked: a list whose adapter is not a VbaseAdapter fails with
		// ClassCastException where its rows are used.
		return adapter(list) == null ? new ArrayList<>() : ((VbaseAdapter<T>) adapter(list)).getList();
	}

	public static int count(AdapterView<?> list) {
		Adapter a = adapter(list);
		// A VbaseAdapter is counted by getTrueCount, not getCount; other adapters use getCount,
		// and no adapter counts as 0.
		return a == null ? 0 : a instanceof VbaseAdapter ? ((VbaseAdapter<?>) a).getTrueCount() : a.getCount();
	}

	/** Row i as the list's adapter binds it. */
	public static View row(AdapterView<?> list, int i) {
		// Passing a null convertView builds a new row, so rows off screen can be read too; with no
		// adapter this throws NullPointerException.
		return adapter(list).getView(i, null, list);
	}

	/** The text of the view with this tag in each row. */
	public static List<String> texts(AdapterView<?> list, String tag) {
		List<String> texts = new ArrayList<>();
		// Every row is bound afresh, and count is read again on each pass.
		for (int i = 0; i < count(list); i++) texts.add(text(row(list, i), tag));
		return texts;
	}

	/** Clicks the filter with this tag under root and answers the rows of the popup it opens. */
	public static AdapterView<?> popup(View root, String filter) throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The wait below ends only when the latest popup is a different object from this one.
		PopupWindow before = app.getLatestPopupWindow();
		root.findViewWithTag(filter).performClick();
		until(() -> app.getLatestPopupWindow() != before);
		// The popup's rows are the gridview inside its content view.
		return app.getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
	}

	/** Once the list has its first page of 10, taps 查看更多 under it: the next page comes. */
	public static void more(MyListViewV1 list) throws InterruptedException {
		// Passing the list to until runs computeScroll on it at each step; the first page must
		// come to exactly 10 rows.
		until(() -> count(list) == 10, list);
		list.getMoreView().performClick();
		until(() -> count(list) > 10, list);
	}

	/** The next activity that the screen started, or null. */
	public static Intent started(Activity activity) {
		// The started intent is taken off Robolectric's queue, so the next call gives the
		// following one.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toast() {
		// The text of the latest toast shown so far, or null if none has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Adds the row to the stand-in's table with the next id; returns it (the stored row itself). */
	public static JSONObject add(String table, JSONObject row) throws Exception {
		AppServer.start();
		// JSONObject.put returns the same object, so the row that was stored, now with its id, is
		// the one returned.
		AppServer.table(table).add(row.put("id", AppServer.nextId(table)));
		return row;
	}

	/** A member account on the stand-in as /User/register stores it (password 123456, not certified), under this name. */
	public static JSONObject member(String phone, String name) throws Exception {
		JSONObject user = new JSONObject().put("user_name", phone).put("password", "123456").put("full_name", name).put("nickname", name);
		for (String f : new String[] {"gender", "birth_date", "province", "city", "area", "education", "height_weight", "head_portrait"}) user.put(f, "");
		// Profile fields are empty strings and the numbers start at 0.
		return add("user", user.put("is_authentication", "未认证").put("status", "0").put("age", 0).put("alltime", 0));
	}

	/**
	 * Logs the account (a user, hotel_seller or apartment_seller row) in on the phone, saving what Activity_Login saves from
	 * the stand-in's login answer (the row, user_id its id); returns the row.
	 */
	public static JSONObject login(JSONObject account) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A copy of the row gets user_id, so the caller's row keeps its fields.
		String info = new JSONObject(account.toString()).put("user_id", account.getInt("id")).toString(), password = account.getString("password");
		// The account kind follows which name field the row has: hotel_user_name first, then
		// apartment_user_name, otherwise a member by user_name.
		if (account.has("hotel_user_name"))
			CommonUtily.SaveHotelInfo(app, JsonHelper.JSON(Activity_Login.Info_Hotel.Info.class, info), account.getString("hotel_user_name"), password);
		else if (account.has("apartment_user_name"))
			CommonUtily.SaveGYInfo(app, JsonHelper.JSON(Activity_Login.loginInfo_GY.Info.class, info), account.getString("apartment_user_name"), password);
		else CommonUtily.SaveUserInfo(app, JsonHelper.JSON(Activity_Login.UserInfo.Info.class, info), account.getString("user_name"), password);
		return account;
	}

	/** An unread system notice (from no one) to a member, a hotel or an apartment (the other two ids 0), sent at time. */
	public static JSONObject notice(int user, int hotel, int apartment, String text, String time) throws Exception {
		// All three sender ids are 0 and read_state is 0.
		return add("message", new JSONObject().put("send_user_id", 0).put("send_hotel_seller_id", 0).put("send_apartment_seller_id", 0)
				.put("receive_user_id", user).put("receive_hotel_seller_id", hotel).put("receive_apartment_seller_id", apartment)
				.put("send_content", text).put("send_time", time).put("read_state", 0).put("mark", ""));
	}

	/** A recruiting 传菜员 job of the hotel, as /Hotel/addJob stores it. */
	public static JSONObject job(int hotel) throws Exception {
		return add("job_part_info", new JSONObject().put("hotel_seller_id", hotel).put("job_type_id", "4").put("recruitment_number", "2")
				.put("salary", "22").put("work_time_start", "2016-05-01 00:00:00").put("work_time_end", "2030-12-31 00:00:00")
				.put("work_long_start", "17:00").put("work_long_end", "21:00").put("requirement_gender", "不限").put("requirement_age1", "18")
				.put("requirement_age2", "40").put("requirement_education", "不限").put("requirement_training", 0).put("job_description", "")
				.put("work_notes", "").put("status", 1).put("release_time", "2016-05-04 09:00:00"));
	}

	/** The member's application for the job, today, waiting for the hotel (status 1), as /User/applyJob stores it. */
	public static JSONObject apply(JSONObject job, JSONObject user) throws Exception {
		// The application time uses today() from the server's clock, so it falls on the server's
		// current day.
		return add("job_apply", new JSONObject().put("job_part_id", job.getInt("id")).put("application_user_id", user.getInt("id"))
				.put("application_time", today() + " 10:00:00").put("status", 1));
	}

	/** The member's clock-in at 08:30 today at the hotel, not yet out, as /User/signIn stores it. */
	public static JSONObject signIn(int hotel, JSONObject user) throws Exception {
		// check_out_time is an empty string, and the clock-in time is built from today().
		return add("sign_in", new JSONObject().put("sign_in_user_id", user.getInt("id")).put("hotel_seller_id", hotel)
				.put("sign_in_time", today() + " 08:30:00").put("check_out_time", "").put("sign_in_place", "杭州市西湖区文三路100号")
				.put("longitude", "120.13").put("latitude", "30.27").put("sign_in_status", 1).put("completion_status", ""));
	}

	public static String today() {
		// Takes the first ten characters of AppServer.now(), the part that the builders above join
		// to a time with a space.
		return AppServer.now().substring(0, 10);
	}
}
