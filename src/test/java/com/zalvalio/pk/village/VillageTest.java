/*
 * Each test creates its own apartment seller through village, with an id from 1501 upward and
 * therefore a phone number of its own. It then puts listings and applications straight into
 * AppServer's tables through addListing and rent, and drives the seller's screens. Checks often
 * read back the very JSONObject that was inserted, because the server changes that object in
 * place: after an edit, the row returned by addListing already holds the new title. Member and
 * hotel logins in the same test switch the device to that account's view of the same rows.
 */
package com.zalvalio.pk.village;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.hotal.Activity_hotal_personcenter;
import com.zalvalio.pk.activity.About_Us;
import com.zalvalio.pk.activity.Activity_All_DuanZu;
import com.zalvalio.pk.activity.Activity_Message_lease;
import com.zalvalio.pk.activity.Activity_duanzu_details;
import com.zalvalio.pk.village.activity.Activity_My_Release;
import com.zalvalio.pk.village.activity.Activity_My_Release_Info;
import com.zalvalio.pk.village.activity.Activity_Update_UserInfo;
import com.zalvalio.pk.village.activity.Activity_Village_Info;
import com.zalvalio.pk.village.activity.Activity_Village_Message_lease;
import com.zalvalio.pk.village.activity.Activity_Village_UserInfo;
import com.zalvalio.pk.village.activity.Activity_YJFK;
import com.zalvalio.pk.village.activity.Add_Pic;
import com.zalvalio.pk.village.activity.My_ShenHe;
import com.zalvalio.pk.village.activity.Release_Inventory;
import com.zalvalio.pk.village.activity.Release_Inventory_Update;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_daishenhe;
import com.zalvalio.pk.village.fragment.Fragment_myshenhe_tongji;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.TableIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import Fast.View.MyListViewV1;
import server.AppServer;

/** The village (apartment) role through its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {

	@Test
	public void publishesAListingWithPhotosThatAMemberFinds() throws Exception {
		village(1501);
		Activity_My_Release mine = open(Activity_My_Release.class, null);
		// lin_right on the seller's listing list opens the publish form; the intent it started is
		// used to open that form.
		mine.findViewById(R.id.lin_right).performClick();
		Release_Inventory form = open(Release_Inventory.class, started(mine));
		fill(form, "H15publish");
		addPicture(form);
		assertEquals("已上传1张图片", text(form, "图片张数"));
		form.findViewById(R.id.lin_right).performClick();
		until(form::isFinishing);
		assertEquals("发布成功", toast());
		JSONObject row = AppServer.rows("short_rent_info", "title", "H15publish").get(0);
		// The uploaded picture is stored under a new name of the form /Uploads/up followed by
		// digits and .png. label_ids is 2 because fill clicks the second label.
		assertTrue(row.getString("house_pics").matches("/Uploads/up\\d+\\.png"));
		assertEquals("2", row.getString("label_ids"));

		Activity_All_DuanZu rentals = open(Activity_All_DuanZu.class, null);
		// The search text is set on the screen directly, and setDoRefreshing reloads the list with
		// it.
		rentals.search = "H15publish";
		MyListViewV1 found = rentals.findViewById(R.id.listview);
		found.setDoRefreshing();
		until(() -> texts(found, "B_title").contains("H15publish"), found);
	}

	@Test
	public void editsThenDeletesAListing() throws Exception {
		village(1502);
		// The row holds latitude 30.28 and label_ids 1, which the edit below must leave as they
		// were.
		JSONObject row = addListing(1502, "H15edit");
		Activity_My_Release mine = open(Activity_My_Release.class, null);
		AdapterView<?> list = mine.findViewById(R.id.listview);
		until(() -> texts(list, "B_title").contains("H15edit"), list);
		View item = row(list, 0);
		item.findViewWithTag("lin").performClick();
		Activity_My_Release_Info detail = open(Activity_My_Release_Info.class, started(mine));
		until(() -> "H15edit".equals(text(detail, "name")));
		// The detail screen's title is the seller name that village gave account 1502.
		assertEquals("H15公寓1502", text(detail, R.id.tv_mid));
		item.findViewById(R.id.archive).performClick();
		Release_Inventory_Update form = open(Release_Inventory_Update.class, started(mine));
		// A house_type of 1, as addListing stores it, shows as 单身公寓.
		assertEquals("单身公寓", text(form, "house_type"));
		type(form, "title", "H15edited");
		// The labels must be loaded before saving, so that the stored label_ids stays 1.
		until(() -> count(form.findViewById(R.id.gridview1)) > 0);
		form.findViewById(R.id.lin_right).performClick();
		until(form::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("H15edited", row.getString("title"));
		assertEquals("30.28", row.getString("latitude"));
		assertEquals("1", row.getString("label_ids"));

		item.findViewById(R.id.delete).performClick();
		until(() -> "删除成功".equals(toast()), list);
		// JSONObject does not override equals, so this checks that this very row object has left
		// the table.
		assertFalse(AppServer.DB.get("short_rent_info").contains(row));
	}

	@Test
	public void reviewsApplicationsAndTheMemberIsTold() throws Exception {
		village(1503);
		JSONObject listing = addListing(1503, "H15review");
		// Each rent call adds a pending application; ok is the one for 张三, and no is the one for
		// 李四. The province 330000 is expected to show as 浙江省 on both the village profile and the
		// hotel's view.
		JSONObject zhang = member("13815000103", "张三").put("province", "330000"), ok = rent(listing, zhang), no = rent(listing, member("13815000104", "李四"));
		// A job application gives 张三's profile a second list, and the hotel of job 1 must appear
		// in it.
		apply(job(1), zhang);
		My_ShenHe review = open(My_ShenHe.class, null);
		AdapterView<?> pending = fragment(review, Fragment_myshenhe_daishenhe.class).getView().findViewById(R.id.listview);
		until(() -> count(pending) == 2, pending);
		// 张三's application is shown second of the two pending rows.
		View first = row(pending, 1);
		assertEquals("张三", ((TextView) first.findViewById(R.id.neakname)).getText().toString());
		first.findViewById(R.id.ll_item).performClick();
		Activity_Village_UserInfo profile = open(Activity_Village_UserInfo.class, started(review));
		until(() -> "张三".equals(text(profile, "姓名")));
		assertEquals("浙江省", text(profile, "居住地"));
		AdapterView<?> applied = profile.findViewById(R.id.listview2);
		until(() -> texts(applied, "单位").contains("西湖假日酒店"), applied);

		// After 张三 is approved, 李四 moves to row 0, so the refusal below is for 李四; statuses become
		// 2 for approved and 3 for refused.
		first.findViewWithTag("通过").performClick();
		until(() -> "通过成功".equals(toast()), pending);
		row(pending, 0).findViewWithTag("不通过").performClick();
		until(() -> "操作成功".equals(toast()), pending);
		assertEquals(2, ok.getInt("status"));
		assertEquals(3, no.getInt("status"));
		until(() -> count(pending) == 0, pending);

		// each filter's popup ticks its own choice: 不限 days after a house type is picked
		row(popup(pending.getRootView(), "房型"), 2).findViewWithTag("lin").performClick();
		AdapterView<?> days = popup(pending.getRootView(), "天数");
		assertEquals(View.VISIBLE, row(days, 0).findViewWithTag("i1").getVisibility());

		// The device switches to 张三 to see the message the approval sent.
		login(zhang);
		Activity_Message_lease messages = open(Activity_Message_lease.class, null);
		AdapterView<?> told = messages.findViewById(R.id.listview);
		until(() -> texts(told, "标题").contains("您申请的短租房源已通过审核"), told);

		// The device switches to hotel 1, which must see the same place of residence for 张三.
		login(AppServer.rows("hotel_seller", "id", "1").get(0));
		Activity_hotal_personcenter atHotel = open(Activity_hotal_personcenter.class, new Intent().putExtra("user_info_id", zhang.getString("id")));
		until(() -> "浙江省".equals(text(atHotel, "居住地")));
	}

	@Test
	public void theVillagesPageNamesEachListingsHouseType() throws Exception {
		village(1512);
		addListing(1512, "H15single");
		// Changing the returned row changes the stored listing, so this one shows as 一室一厅.
		JSONObject two = addListing(1512, "H15double").put("house_type", 2);
		Activity_duanzu_details details = open(Activity_duanzu_details.class, new Intent().putExtra("short_rent_info_id", two.getString("id")));
		until(() -> "H15double".equals(text(details, "name")));
		tag(details, "小区").performClick();
		Activity_Village_Info page = open(Activity_Village_Info.class, started(details));
		AdapterView<?> listings = page.findViewById(R.id.gridview);
		until(() -> count(listings) == 2);
		// Listings appear in the order they were added.
		assertEquals(Arrays.asList("H15single", "H15double"), texts(listings, "B_title"));
		assertEquals(Arrays.asList("单身公寓", "一室一厅"), texts(listings, "房间信息"));
	}

	@Test
	public void statisticsCountListingsApplicationsAndApprovals() throws Exception {
		village(1505);
		JSONObject listing = addListing(1505, "H15stat");
		// One application is marked approved up front. For the 单身公寓 type this gives 1 listing, 2
		// applications and 1 approval, read as "1 2 1" below.
		rent(listing, member("13815000105", "王五")).put("status", 2);
		rent(listing, member("13815000106", "赵六"));
		My_ShenHe review = open(My_ShenHe.class, null);
		tag(review, "统计").performClick();
		// The statistics fragment is fetched only after the tab switch has run.
		idle();
		AdapterView<?> stat = fragment(review, Fragment_myshenhe_tongji.class).getView().findViewById(R.id.listview);
		until(() -> texts(stat, "职位").contains("单身公寓"), stat);
		View row = row(stat, 0);
		assertEquals("1 2 1", text(row, "招聘人数") + " " + text(row, "报名人数") + " " + text(row, "已通过"));
	}

	@Test
	public void messageTabCountsUnreadAndTheHomeBadgeFollows() throws Exception {
		village(1507);
		JSONObject listing = addListing(1507, "H15msg");
		rent(listing, member("13815000107", "孙七"));
		rent(listing, member("13815000108", "周八"));
		notice(0, 0, 1507, "H15通知", "2016-06-01 09:00:00");
		Activity_village home = open(Activity_village.class, null);
		TableIndicator bar = home.findViewById(R.id.table_indicator);
		TextView badge = bar.getChildView(1).findViewById(R.id.item_indicator);
		bar.getChildView(1).performClick();
		// The badge totals 3, made of 2 lease applications and 1 system notice, and each count is
		// also shown on its own.
		until(() -> "3".equals(badge.getText().toString()));
		assertEquals("2", text(home, R.id.duanzu_count));
		assertEquals("1", text(home, R.id.xitong_count));

		tag(home, "短租申请").performClick();
		// Opening 短租申请 clears the lease count, so only the notice remains on the badge.
		until(() -> "1".equals(badge.getText().toString()));
		assertEquals(View.GONE, home.findViewById(R.id.duanzu_count).getVisibility());
		Activity_Village_Message_lease leases = open(Activity_Village_Message_lease.class, started(home));
		AdapterView<?> applied = leases.findViewById(R.id.listview);
		// The message names the applicant and the listing's house type.
		until(() -> texts(applied, "标题").contains("周八申请了您发布的单身公寓的合租房，请尽快审核。"), applied);
		tag(home, "系统消息").performClick();
		until(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void aListingWithAnEmptyFieldIsRefusedWithTheScreensMessage() throws Exception {
		village(1509);
		Release_Inventory form = open(Release_Inventory.class, null);
		assertEquals("已上传0张图片", text(form, "图片张数"));
		fill(form, "H15refused");
		// Every field except the picture is filled, so the picture message is shown first; the
		// picture screen separately refuses to continue when nothing has been uploaded.
		refused(form, R.id.lin_right, "请选择房源图片");
		refused(open(Add_Pic.class, null), R.id.lin_right, "请先上传图片");
		addPicture(form);
		type(form, "address", "");
		// With a picture added, the cleared address is the next thing refused.
		refused(form, R.id.lin_right, "请输入地址");
		// None of the refused attempts may store a row.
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
		assertEquals("H15公寓1510", text(edit, "酒店名称"));
		type(edit, "酒店名称", "H15新公寓");
		type(edit, "地铁", "1号线");
		edit.findViewById(R.id.lin_right).performClick();
		// Both the name stored on the device and the seller's server row must take the new values.
		until(() -> "H15新公寓".equals(User_Common.getGYVerify(RuntimeEnvironment.getApplication()).name));
		assertEquals("修改成功", toast());
		assertEquals("1号线", seller.getString("traffic_ditie"));
		assertEquals("1号线", User_Common.getGYVerify(RuntimeEnvironment.getApplication()).traffic_ditie);
		tag(home, "关于我们").performClick();
		assertEquals(About_Us.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void sendsFeedback() throws Exception {
		village(1511);
		JSONObject row = feedback(open(Activity_YJFK.class, null), "管理员", "13815000111", "H15希望增加月租");
		assertEquals("提交成功", toast());
		// The feedback is stored against the logged-in seller's id.
		assertEquals(1511, row.getInt("apartment_seller_id"));
		assertEquals("13815000111", row.getString("phone"));
	}

	/** An apartment account with this id (phone 138150015xx), logged in on the device. */
	private static JSONObject village(int id) throws Exception {
		// The server is started before the account row is added to its table.
		AppServer.start();
		// For example, id 1501 gives the phone number 13815001501.
		String phone = "1381500" + id;
		JSONObject seller = new JSONObject().put("id", id).put("apartment_user_name", phone).put("password", "123456")
				.put("name", "H15公寓" + id).put("province", "浙江省").put("city", "杭州市").put("area", "西湖区").put("address", "杭州市西湖区" + id + "号").put("cover_pics", "/Uploads/apartment1.png")
				.put("traffic_bus", "16路").put("traffic_ditie", "2号线").put("star_number", "3").put("nearby", "");
		AppServer.DB.get("apartment_seller").add(seller);
		// The seller is given an explicit id and logged in straight away, so every screen opened
		// after this acts for this account.
		return login(seller);
	}

	/** Fills every field of the listing form and picks the first feature and the second label. */
	private static void fill(Release_Inventory_Update form, String title) throws Exception {
		String[][] fields = {{"title", title}, {"house_area_m", "20"}, {"floor_no", "3"}, {"floor_height", "6"}, {"rent_money", "80"},
				{"nearby", "超市"}, {"traffic_bus", "16路"}, {"traffic_ditie", "2号线"}, {"address", "学院路8号"}, {"remarks", "近地铁"}};
		for (String[] f : fields) type(form, f[0], f[1]);
		// The picker-chosen fields are set directly on the form, all to "1", without opening their
		// pickers.
		form.house_type = form.rental_type = form.gender_requirement = form.house_decoration = form.house_toward = "1";
		// The three labels must be loaded before the second one can be clicked.
		until(() -> count(form.findViewById(R.id.gridview1)) == 3);
		row(form.findViewById(R.id.gridview), 0).findViewWithTag("房源").performClick();
		row(form.findViewById(R.id.gridview1), 1).findViewWithTag("房源").performClick();
	}

	/** Uploads room.png on the picture screen that the form's 图片选择 opens, and hands the result back to the form. */
	private static void addPicture(Release_Inventory_Update form) throws Exception {
		tag(form, "图片选择").performClick();
		Intent pick = started(form);
		Add_Pic add = open(Add_Pic.class, pick);
		// The file is uploaded by calling getUpload directly instead of going through a picker.
		add.getUpload(new File("stubs/server/files/room.png").getAbsolutePath());
		// The picture grid must grow to two entries before the screen is closed.
		until(() -> count(add.findViewById(R.id.gridview)) == 2);
		add.findViewById(R.id.lin_right).performClick();
		// Robolectric does not pass a result from one activity back to another by itself, so the
		// picture screen's result is handed to the form here.
		shadowOf(form).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	private static JSONObject addListing(int seller, String title) throws Exception {
		// Returns the stored row, so changes made later by the test or the server show up on it.
		// house_type 1 is shown as 单身公寓, and status 1 is the listing's starting state.
		return add("short_rent_info", new JSONObject().put("apartment_seller_id", seller).put("title", title)
				.put("house_pics", "/Uploads/room.png").put("rent_money", "90").put("rental_type", 1).put("gender_requirement", 1)
				.put("house_type", 1).put("house_decoration", 2).put("house_toward", 2).put("house_area_m2", "25").put("floor_no", "2")
				.put("floor_height", "6").put("house_features", "1").put("label_ids", "1").put("nearby", "超市").put("traffic_bus", "16路")
				.put("traffic_ditie", "2号线").put("address", "学院路8号").put("longitude", "120.13").put("latitude", "30.28")
				.put("describe", "").put("remarks", "").put("release_time", "2016-06-01 10:00:00").put("status", 1));
	}

	private static JSONObject rent(JSONObject listing, JSONObject user) throws Exception {
		// Stores an application with status 1, meaning pending; approval later sets 2 and refusal
		// 3.
		return add("short_rent_apply", new JSONObject().put("short_rent_info_id", listing.getInt("id"))
				.put("apartment_seller_id", listing.getInt("apartment_seller_id")).put("application_user_id", user.getInt("id"))
				.put("application_time", "2016-06-01 10:00:00").put("status", 1));
	}
}
