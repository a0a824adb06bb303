package com.zalvalio.wjl.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Fast.Adapter.MyFragmentPagerAdapter;
import Fast.View.MyTextFlowIndicator;
import Fast.View.MyViewPager;
import Fast.View.Wheel.WheelView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The member's profile, work history, bank card, collections and feedback, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void anEditedProfileIsShownAgainAfterARestart() throws Exception {
		JSONObject row = member("13813000001");
		Activity_pseronalcenter center = show(Activity_pseronalcenter.class);
		await(() -> "未认证".equals(User_Common.getVerify(center).is_authentication));
		// Avatar: a picture from the gallery, cropped and uploaded.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		center.findViewById(R.id.ll_header).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("从相册选择图片").performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.okBtn).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		edit(center, R.id.ll_username, "张三");
		edit(center, R.id.ll_neakname, "小张");
		select(center.findViewById(R.id.ll_sex), 1);
		center.findViewById(R.id.ll_live_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.beltadex.R.id.btnOK).performClick();
		select(center.findViewById(R.id.ll_education), 4);
		center.findViewById(R.id.ll_right).performClick();
		await(center::isFinishing);
		assertEquals("保存成功", toast());
		assertEquals("张三/小张/女/本科", row.getString("full_name") + "/" + row.getString("nickname") + "/" + row.getString("gender") + "/" + row.getString("education"));
		Bitmap avatar = BitmapFactory.decodeStream(new URL(Constants.url + row.getString("head_portrait")).openStream());
		assertEquals(avatar.getWidth(), avatar.getHeight());

		// A restart: the screen shows what the server keeps, whatever the phone had.
		login(row);
		Activity_pseronalcenter again = show(Activity_pseronalcenter.class);
		await(() -> text(again, "姓名").equals("张三"));
		assertEquals("小张 女 北京市 北京市 东城区 本科", text(again, "昵称") + " " + text(again, R.id.tv_sex) + " "
				+ text(again, R.id.tv_live_address).trim() + " " + text(again, R.id.tv_education));
		assertEquals(row.getString("head_portrait"), User_Common.getVerify(again).head_portrait);
	}

	@Test
	public void aWorkExperienceIsAddedEditedAndDeleted() throws Exception {
		JSONObject row = member("13813000002");
		Activity_my_workexperience list = show(Activity_my_workexperience.class);
		await(() -> tag(list, "空视图").getVisibility() == View.VISIBLE);
		list.findViewById(R.id.ll_right).performClick();
		submitExperience(list, "西湖假日酒店", 1);
		ListView items = list.findViewById(R.id.mv_work_experience);
		await(() -> items.getVisibility() == View.VISIBLE && count(items) == 1);
		View item = item(items, 0);
		assertEquals("西湖假日酒店 保洁 2015-3-1到2015-3-1", text(item, "单位") + " " + text(item, "工种") + " " + text(item, "时间"));

		item.findViewWithTag("编辑").performClick();
		submitExperience(list, "钱江商务宾馆", 0);
		await(() -> count(items) == 1 && text(item(items, 0), "单位").equals("钱江商务宾馆"));
		assertEquals("服务员", text(item(items, 0), "工种"));

		item(items, 0).findViewWithTag("删除").performClick();
		await(() -> "删除成功".equals(toast()) && count(items) == 0);
		assertEquals(0, AppServer.rows("job_experience", "user_id", row.getString("id")).size());
	}

	@Test
	public void aBankCardIsAddedThenUpdated() throws Exception {
		JSONObject row = member("13813000003");
		Activity_my_bankcard add = show(Activity_my_bankcard.class);
		((TextView) tag(add, "持卡人")).setText("王五");
		((TextView) tag(add, "卡号")).setText("6222021234567890123");
		select(add.findViewById(R.id.ll_bank), 1);
		((TextView) tag(add, "开户行")).setText("西湖支行");
		add.findViewById(R.id.ll_right).performClick();
		await(add::isFinishing);
		assertEquals("提交成功", toast());

		Activity_my_bankcard update = show(Activity_my_bankcard.class);
		await(() -> text(update, "卡号").equals("6222021234567890123"));
		assertEquals("王五 中国建设银行 西湖支行", text(update, "持卡人") + " " + text(update, "银行") + " " + text(update, "开户行"));
		((TextView) tag(update, "开户行")).setText("文三路支行");
		update.findViewById(R.id.ll_right).performClick();
		await(update::isFinishing);
		List<JSONObject> cards = AppServer.rows("user_bank_card", "user_id", row.getString("id"));
		assertEquals(1, cards.size());
		assertEquals("文三路支行", cards.get(0).getString("bank_account"));
	}

	@Test
	public void theCollectionsShowWhatWasCollectedWithCounts() throws Exception {
		JSONObject row = member("13813000004");
		int user = row.getInt("id");
		collect("collect_job", user, "job_id", 1);
		collect("collect_hotel", user, "hotel_id", 2);
		collect("collect_short_rent", user, "short_rent_info_id", 1);
		Activity_My_Collect collect = show(Activity_My_Collect.class);
		await(() -> (text(collect, R.id.t1) + text(collect, R.id.t2) + text(collect, R.id.t3) + text(collect, R.id.t4)).equals("职位(1)酒店(1)短租(1)小区(0)"));
		ListView jobs = list(collect, 0);
		await(() -> count(jobs) == 1);
		assertEquals("[西湖区]西湖假日酒店", text(item(jobs, 0), "title"));
		tag(collect, "酒店").performClick();
		await(() -> list(collect, 1) != null && count(list(collect, 1)) == 1);
		assertEquals("钱江商务宾馆", text(item(list(collect, 1), 0), "title"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		JSONObject row = member("13813000005");
		Activity_feedback feedback = show(Activity_feedback.class);
		((TextView) tag(feedback, "姓名")).setText("赵六");
		((TextView) tag(feedback, "联系方式")).setText("13813000005");
		feedback.findViewById(R.id.ll_right).performClick();
		idle();
		assertEquals("您还没有输入反馈内容", toast());
		((TextView) tag(feedback, "反馈内容")).setText("希望多一些周末兼职");
		feedback.findViewById(R.id.ll_right).performClick();
		await(feedback::isFinishing);
		List<JSONObject> sent = AppServer.rows("feedback", "user_id", row.getString("id"));
		assertEquals(1, sent.size());
		assertEquals("赵六 13813000005 希望多一些周末兼职", sent.get(0).getString("name") + " " + sent.get(0).getString("phone") + " " + sent.get(0).getString("feedback_content"));
	}

	@Test
	public void theOldCollectionScreenOpensWithItsTabs() throws Exception {
		Activity_my_collection old = show(Activity_my_collection.class);
		List<String> tabs = new ArrayList<>();
		for (TextView t : ((MyTextFlowIndicator) old.findViewById(R.id.myTextFlowIndicator002)).getTextViews())
			tabs.add(t.getText().toString());
		assertEquals("[职位（2）, 酒店（3）, 短租（2）, 小区（3）]", tabs.toString());
		assertEquals(4, ((MyViewPager) old.findViewById(R.id.myViewPager004)).getAdapter().getCount());
	}

	/** Screens.until with the clock moving on and the screen drawn, as on a phone: lists load after a delay and a scroll. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View decor = screen.getWindow().getDecorView();
			decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
			return done.getAsBoolean();
		});
	}

	/** The screen that await draws: lists start loading at the end of a scroll, which runs while a frame is drawn. */
	private static Activity screen;

	private static <T extends Activity> T show(Class<T> cls) throws Exception {
		T shown = open(cls, null);
		screen = shown;
		return shown;
	}

	/** A member on the server (user row as H10 keeps it) and logged in on the phone. */
	private static JSONObject member(String phone) throws Exception {
		AppServer.start();
		JSONObject row = new JSONObject().put("id", Integer.parseInt(phone.substring(3))).put("user_name", phone).put("password", "123456")
				.put("is_authentication", "未认证").put("status", "0").put("age", 0).put("alltime", 0);
		for (String f : new String[] {"full_name", "nickname", "gender", "birth_date", "province", "city", "area", "education", "height_weight", "head_portrait"})
			row.put(f, "");
		AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>()).add(row);
		login(row);
		return row;
	}

	private static void login(JSONObject row) throws Exception {
		User_Model.Verify v = new User_Model.Verify();
		v.id = v.user_id = row.getInt("id");
		v.username = row.getString("user_name");
		v.password = row.getString("password");
		User_VER local = new User_VER(RuntimeEnvironment.getApplication());
		local.deleteWhere("1=1");
		local.save(v);
	}

	private static void collect(String table, int user, String field, int id) throws Exception {
		AppServer.DB.computeIfAbsent(table, k -> new ArrayList<>()).add(new JSONObject().put("id", 13813000 + user % 1000).put("user_id", user)
				.put(field, id).put("collect_time", "2016-05-03 10:00:00"));
	}

	/** Opens the name/nickname editor from its row, types the value and hands its answer back. */
	private static void edit(Activity center, int row, String value) throws Exception {
		center.findViewById(row).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(center).getNextStartedActivityForResult();
		Activity editor = Robolectric.buildActivity(Activity_editname_or_neakname.class, asked.intent).setup().get();
		((TextView) tag(editor, "内容")).setText(value);
		editor.findViewById(R.id.ll_right).performClick();
		shadowOf(center).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** The add/edit screen the list started: unit, a job type, a start and end date, then 提交; its result goes back. */
	private static void submitExperience(Activity list, String unit, int type) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		Activity_addwork_experience form = Robolectric.buildActivity(Activity_addwork_experience.class, asked.intent).setup().get();
		((TextView) tag(form, "单位")).setText(unit);
		select(form.findViewById(R.id.ll_gongzhong), type);
		for (int id : new int[] {R.id.ll_begintime, R.id.ll_finishtime}) {
			form.findViewById(id).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(2015, 2, 1);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		form.findViewById(R.id.ll_right).performClick();
		await(form::isFinishing);
		shadowOf(list).receiveResult(asked.intent, shadowOf(form).getResultCode(), null);
	}

	/** Clicks the row until its wheel dialog is ready and open, then turns the wheel to index and confirms. */
	private static void select(View row, int index) throws Exception {
		await(() -> {
			row.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(com.beltadex.R.id.id_select) != null;
		});
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(com.beltadex.R.id.id_select)).setCurrentItem(index);
		d.findViewById(com.beltadex.R.id.btnOK).performClick();
	}

	/** The list of the collection screen's page, once the page has its view. */
	private static ListView list(Activity collect, int page) {
		View v = ((MyFragmentPagerAdapter) ((ViewPager) collect.findViewById(R.id.myViewPager004)).getAdapter()).getItem(page).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.listview);
	}

	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		return items(list) == null ? 0 : items(list).getCount();
	}

	/** The list's row i as its adapter makes it. */
	private static View item(ListView list, int i) {
		View v = items(list).getView(i, null, list);
		assertNotNull(v);
		return v;
	}

	private static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	private static String text(Activity a, String tag) {
		return text(a.getWindow().getDecorView(), tag);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
