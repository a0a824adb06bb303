package com.zalvalio.pk.village;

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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.pk.activity.Activity_All_DuanZu;
import com.zalvalio.pk.activity.Activity_Message_lease;
import com.zalvalio.pk.village.activity.Activity_My_Release;
import com.zalvalio.pk.village.activity.Activity_My_Release_Info;
import com.zalvalio.pk.village.activity.Activity_Update_UserInfo;
import com.zalvalio.pk.village.activity.Activity_Village_Message_lease;
import com.zalvalio.pk.village.activity.Activity_Village_UserInfo;
import com.zalvalio.pk.village.activity.Activity_YJFK;
import com.zalvalio.pk.village.activity.Add_Pic;
import com.zalvalio.pk.village.activity.My_ShenHe;
import com.zalvalio.pk.village.activity.Release_Inventory;
import com.zalvalio.pk.village.activity.Release_Inventory_Update;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_daishenhe;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_tongji;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.view.TableIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import Fast.Adapter.VbaseAdapter;
import server.AppServer;

/** The village (apartment) role through its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {

	@Test
	public void publishesAListingWithPhotosThatAMemberFinds() throws Exception {
		village(1501);
		Activity_My_Release mine = open(Activity_My_Release.class, null);
		mine.findViewById(R.id.lin_right).performClick();
		Release_Inventory form = open(Release_Inventory.class, started(mine));
		fill(form, "H15publish");
		tag(form, "图片选择").performClick();
		Intent pick = started(form);
		Add_Pic add = open(Add_Pic.class, pick);
		add.getUpload(new File("stubs/server/files/room.png").getAbsolutePath());
		until(() -> adapter(add.findViewById(R.id.gridview)).getCount() == 2);
		add.findViewById(R.id.lin_right).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("已上传1张图片", ((TextView) tag(form, "图片张数")).getText().toString());
		form.findViewById(R.id.lin_right).performClick();
		until(form::isFinishing);
		assertEquals("发布成功", toast());
		JSONObject row = AppServer.rows("short_rent_info", "title", "H15publish").get(0);
		assertTrue(row.getString("house_pics").matches("/Uploads/up\\d+\\.png"));
		assertEquals("2", row.getString("label_ids"));

		Activity_All_DuanZu rentals = open(Activity_All_DuanZu.class, null);
		rentals.search = "H15publish";
		((Fast.View.MyListViewV1) rentals.findViewById(R.id.listview)).setDoRefreshing();
		until(() -> shown(rentals.findViewById(R.id.listview), "B_title").contains("H15publish"), rentals.findViewById(R.id.listview));
	}

	@Test
	public void editsThenDeletesAListing() throws Exception {
		village(1502);
		JSONObject row = addListing(1502, "H15edit");
		Activity_My_Release mine = open(Activity_My_Release.class, null);
		until(() -> shown(mine.findViewById(R.id.listview), "B_title").contains("H15edit"), mine.findViewById(R.id.listview));
		View item = item(mine.findViewById(R.id.listview), 0);
		item.findViewWithTag("lin").performClick();
		Activity_My_Release_Info detail = open(Activity_My_Release_Info.class, started(mine));
		until(() -> "H15edit".equals(((TextView) tag(detail, "name")).getText().toString()));
		assertEquals("H15公寓1502", text(detail, R.id.tv_mid));
		item.findViewById(R.id.archive).performClick();
		Release_Inventory_Update form = open(Release_Inventory_Update.class, started(mine));
		assertEquals("单身公寓", ((TextView) tag(form, "house_type")).getText().toString());
		((TextView) tag(form, "title")).setText("H15edited");
		until(() -> adapter(form.findViewById(R.id.gridview1)) != null);
		form.findViewById(R.id.lin_right).performClick();
		until(form::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("H15edited", row.getString("title"));
		assertEquals("30.28", row.getString("latitude"));

		item.findViewById(R.id.delete).performClick();
		until(() -> "删除成功".equals(toast()), mine.findViewById(R.id.listview));
		assertFalse(AppServer.DB.get("short_rent_info").contains(row));
	}

	@Test
	public void reviewsApplicationsAndTheMemberIsTold() throws Exception {
		village(1503);
		JSONObject listing = addListing(1503, "H15review");
		JSONObject ok = apply(listing, member("13815000103", "张三")), no = apply(listing, member("13815000104", "李四"));
		My_ShenHe review = open(My_ShenHe.class, null);
		View pending = page(review, Fragment_myshenhe_daishenhe.class).findViewById(R.id.listview);
		until(() -> shown(pending, "neakname").size() == 2, pending);
		View first = item(pending, 1);
		assertEquals("张三", ((TextView) first.findViewById(R.id.neakname)).getText().toString());
		first.findViewById(R.id.ll_item).performClick();
		Activity_Village_UserInfo profile = open(Activity_Village_UserInfo.class, started(review));
		until(() -> "张三".equals(((TextView) tag(profile, "姓名")).getText().toString()));

		first.findViewWithTag("通过").performClick();
		until(() -> "通过成功".equals(toast()), pending);
		item(pending, 0).findViewWithTag("不通过").performClick();
		until(() -> "操作成功".equals(toast()), pending);
		assertEquals(2, ok.getInt("status"));
		assertEquals(3, no.getInt("status"));
		until(() -> shown(pending, "neakname").isEmpty(), pending);

		login("13815000103");
		Activity_Message_lease messages = open(Activity_Message_lease.class, null);
		until(() -> shown(messages.findViewById(R.id.listview), "标题").contains("您申请的短租房源已通过审核"), messages.findViewById(R.id.listview));
	}

	@Test
	public void statisticsCountListingsApplicationsAndApprovals() throws Exception {
		village(1505);
		JSONObject listing = addListing(1505, "H15stat");
		apply(listing, member("13815000105", "王五")).put("status", 2);
		apply(listing, member("13815000106", "赵六"));
		My_ShenHe review = open(My_ShenHe.class, null);
		tag(review, "统计").performClick();
		idle();
		View stat = page(review, Fragment_myshenhe_tongji.class).findViewById(R.id.listview);
		until(() -> shown(stat, "职位").contains("单身公寓"), stat);
		View row = item(stat, 0);
		assertEquals("1 2 1", text(row, "招聘人数") + " " + text(row, "报名人数") + " " + text(row, "已通过"));
	}

	@Test
	public void messageTabCountsUnreadAndTheHomeBadgeFollows() throws Exception {
		village(1507);
		JSONObject listing = addListing(1507, "H15msg");
		apply(listing, member("13815000107", "孙七"));
		apply(listing, member("13815000108", "周八"));
		AppServer.DB.get("message").add(new JSONObject().put("id", nextId("message")).put("send_user_id", 0).put("send_hotel_seller_id", 0)
				.put("send_apartment_seller_id", 0).put("receive_user_id", 0).put("receive_hotel_seller_id", 0)
				.put("receive_apartment_seller_id", 1507).put("send_content", "H15通知").put("send_time", "2016-06-01 09:00:00")
				.put("read_state", 0).put("mark", ""));
		Activity_village home = open(Activity_village.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		TextView badge = bar.getChildView(1).findViewById(R.id.item_indicator);
		bar.getChildView(1).performClick();
		until(() -> "3".equals(badge.getText().toString()));
		assertEquals("2", text(home, R.id.duanzu_count));
		assertEquals("1", text(home, R.id.xitong_count));

		tag(home, "短租申请").performClick();
		until(() -> "1".equals(badge.getText().toString()));
		assertEquals(View.GONE, home.findViewById(R.id.duanzu_count).getVisibility());
		Activity_Village_Message_lease leases = open(Activity_Village_Message_lease.class, started(home));
		until(() -> shown(leases.findViewById(R.id.listview), "标题").contains("周八申请了您发布的单身公寓的合租房，请尽快审核。"), leases.findViewById(R.id.listview));
		tag(home, "系统消息").performClick();
		until(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void aListingWithAnEmptyFieldIsRefusedWithTheScreensMessage() throws Exception {
		village(1509);
		Release_Inventory form = open(Release_Inventory.class, null);
		fill(form, "H15refused");
		((TextView) tag(form, "address")).setText("");
		form.findViewById(R.id.lin_right).performClick();
		idle();
		assertEquals("请输入地址", toast());
		assertFalse(form.isFinishing());
		assertTrue(AppServer.rows("short_rent_info", "title", "H15refused").isEmpty());
	}

	@Test
	public void editsTheVillagesProfile() throws Exception {
		JSONObject seller = village(1510);
		Activity_village home = open(Activity_village.class, null);
		((TableIndicator) home.findViewById(R.id.table_indicator)).getChildView(2).performClick();
		idle();
		tag(home, "修改资料").performClick();
		Activity_Update_UserInfo edit = open(Activity_Update_UserInfo.class, started(home));
		assertEquals("H15公寓1510", ((TextView) tag(edit, "酒店名称")).getText().toString());
		((TextView) tag(edit, "酒店名称")).setText("H15新公寓");
		((TextView) tag(edit, "地铁")).setText("1号线");
		edit.findViewById(R.id.lin_right).performClick();
		until(() -> "H15新公寓".equals(User_Common.getGYVerify(RuntimeEnvironment.getApplication()).name));
		assertEquals("修改成功", toast());
		assertEquals("1号线", seller.getString("traffic_ditie"));
		assertEquals("1号线", User_Common.getGYVerify(RuntimeEnvironment.getApplication()).traffic_ditie);
	}

	@Test
	public void sendsFeedback() throws Exception {
		village(1511);
		Activity_YJFK feedback = open(Activity_YJFK.class, null);
		((TextView) tag(feedback, "反馈内容")).setText("H15希望增加月租");
		((TextView) tag(feedback, "姓名")).setText("管理员");
		((TextView) tag(feedback, "联系方式")).setText("13815000111");
		feedback.findViewById(R.id.ll_right).performClick();
		until(feedback::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject row = AppServer.rows("feedback", "feedback_content", "H15希望增加月租").get(0);
		assertEquals(1511, row.getInt("apartment_seller_id"));
		assertEquals("13815000111", row.getString("phone"));
	}

	/** An apartment account with this id (phone 138150015xx), logged in on the device. */
	private static JSONObject village(int id) throws Exception {
		AppServer.start();
		String phone = "1381500" + id;
		JSONObject seller = new JSONObject().put("id", id).put("apartment_user_name", phone).put("password", "123456")
				.put("name", "H15公寓" + id).put("province", "浙江省").put("city", "杭州市").put("area", "西湖区").put("address", "杭州市西湖区" + id + "号").put("cover_pics", "/Uploads/apartment1.png")
				.put("traffic_bus", "16路").put("traffic_ditie", "2号线").put("star_number", "3").put("nearby", "");
		AppServer.DB.get("apartment_seller").add(seller);
		User_Model.GYVerify me = new User_Model.GYVerify();
		me.user_id = id;
		me.username = phone;
		me.password = "123456";
		me.name = seller.getString("name");
		me.address = seller.getString("address");
		me.traffic_bus = "16路";
		me.traffic_ditie = "2号线";
		new GY_VER(RuntimeEnvironment.getApplication()).save(me);
		return seller;
	}

	/** Fills every field of the listing form and picks the first feature and the second label. */
	private static void fill(Release_Inventory_Update form, String title) throws Exception {
		String[][] fields = {{"title", title}, {"house_area_m", "20"}, {"floor_no", "3"}, {"floor_height", "6"}, {"rent_money", "80"},
				{"nearby", "超市"}, {"traffic_bus", "16路"}, {"traffic_ditie", "2号线"}, {"address", "学院路8号"}, {"remarks", "近地铁"}};
		for (String[] f : fields) ((TextView) tag(form, f[0])).setText(f[1]);
		form.house_type = form.rental_type = form.gender_requirement = form.house_decoration = form.house_toward = "1";
		until(() -> adapter(form.findViewById(R.id.gridview1)) != null && adapter(form.findViewById(R.id.gridview1)).getCount() == 3);
		item(form.findViewById(R.id.gridview), 0).findViewWithTag("房源").performClick();
		item(form.findViewById(R.id.gridview1), 1).findViewWithTag("房源").performClick();
	}

	private static JSONObject addListing(int seller, String title) throws Exception {
		JSONObject row = new JSONObject().put("id", nextId("short_rent_info")).put("apartment_seller_id", seller).put("title", title)
				.put("house_pics", "/Uploads/room.png").put("rent_money", "90").put("rental_type", 1).put("gender_requirement", 1)
				.put("house_type", 1).put("house_decoration", 2).put("house_toward", 2).put("house_area_m2", "25").put("floor_no", "2")
				.put("floor_height", "6").put("house_features", "1").put("label_ids", "1").put("nearby", "超市").put("traffic_bus", "16路")
				.put("traffic_ditie", "2号线").put("address", "学院路8号").put("longitude", "120.13").put("latitude", "30.28")
				.put("describe", "").put("remarks", "").put("release_time", "2016-06-01 10:00:00").put("status", 1);
		AppServer.DB.computeIfAbsent("short_rent_info", k -> new ArrayList<>()).add(row);
		return row;
	}

	private static JSONObject member(String phone, String name) throws Exception {
		JSONObject user = new JSONObject().put("id", nextId("user")).put("user_name", phone).put("password", "123456").put("full_name", name)
				.put("nickname", name).put("gender", "男").put("birth_date", "1995/5/1").put("province", "浙江省").put("city", "")
				.put("area", "").put("education", "本科").put("height_weight", "175/65").put("head_portrait", "")
				.put("is_authentication", "认证已通过").put("status", "0").put("age", 21).put("alltime", 0);
		AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>()).add(user);
		return user;
	}

	private static JSONObject apply(JSONObject listing, JSONObject user) throws Exception {
		JSONObject row = new JSONObject().put("id", nextId("short_rent_apply")).put("short_rent_info_id", listing.getInt("id"))
				.put("apartment_seller_id", listing.getInt("apartment_seller_id")).put("application_user_id", user.getInt("id"))
				.put("application_time", "2016-06-01 10:00:00").put("status", 1);
		AppServer.DB.computeIfAbsent("short_rent_apply", k -> new ArrayList<>()).add(row);
		return row;
	}

	private static void login(String phone) {
		User_Model.Verify member = new User_Model.Verify();
		member.id = AppServer.rows("user", "user_name", phone).get(0).optInt("id");
		member.user_id = member.id;
		member.username = phone;
		member.password = "123456";
		new User_VER(RuntimeEnvironment.getApplication()).save(member);
	}

	/**
	 * Screens.until with the clock moving on: MyListViewV1.setDoRefreshing loads 500 ms later, at the end of an
	 * animation that runs as the list is drawn, so the lists' frames are computed here.
	 */
	private static void until(BooleanSupplier done, View... lists) throws Exception {
		Screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (View list : lists) list.computeScroll();
			return done.getAsBoolean();
		});
	}

	/** The view of the pager's fragment of that class. */
	private static View page(My_ShenHe screen, Class<?> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		throw new AssertionError(type + " not shown");
	}

	private static int nextId(String table) {
		int max = 0;
		for (JSONObject row : AppServer.DB.getOrDefault(table, new ArrayList<>())) max = Math.max(max, row.optInt("id"));
		return max + 1;
	}

	private static ListAdapter adapter(View list) {
		ListAdapter a = ((AdapterView<ListAdapter>) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The item view the list's adapter binds at a position. */
	private static View item(View list, int position) {
		return adapter(list).getView(position, null, (AdapterView<?>) list);
	}

	/** The texts the list's rows show in their views with this tag (or id name). */
	private static List<String> shown(View list, String tag) {
		List<String> texts = new ArrayList<>();
		ListAdapter a = adapter(list);
		int count = a instanceof VbaseAdapter ? ((VbaseAdapter<?>) a).getTrueCount() : a == null ? 0 : a.getCount();
		for (int i = 0; i < count; i++) {
			View row = item(list, i);
			View v = tag.equals("neakname") ? row.findViewById(R.id.neakname) : row.findViewWithTag(tag);
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	private static String text(View row, String tag) {
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
