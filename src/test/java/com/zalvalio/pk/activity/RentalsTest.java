package com.zalvalio.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_All_DuanZu.ShortRentInfoList.Info.TableInfo;
import com.zalvalio.pk.fragment.Search_Lease_Fragment.ShortRentInfoList.Info;
import com.zalvalio.pk.village.activity.Activity_Village_Info;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.activity.Activity_all_duanzu;
import com.zalvalio.wjl.activity.Activity_my_duanzu;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import Fast.Adapter.VbaseAdapter;
import Fast.Helper.ImageDiskCache;
import Fast.View.MyListViewV1;
import server.AppServer;

/** A member's short rentals: the list and its rent filter, applying, collecting a rental and a village, the map. */
@RunWith(RobolectricTestRunner.class)
public class RentalsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		AppServer.start();
	}

	@Test
	public void theRentalListFiltersByRent() throws Exception {
		Activity_All_DuanZu list = Screens.open(Activity_All_DuanZu.class, null);
		refreshed(list.findViewById(R.id.listview), () -> Activity_All_DuanZu.data.getCount() > 0);
		List<String> titles = new ArrayList<>();
		for (TableInfo row : rent(list, "500以下")) {
			assertTrue(Double.parseDouble(row.B_rent_money) <= 500);
			titles.add(row.B_title);
		}
		assertTrue(titles.contains("学院路单身公寓"));
		titles.clear();
		for (TableInfo row : rent(list, "1000以上")) {
			assertTrue(Double.parseDouble(row.B_rent_money) >= 1000);
			titles.add(row.B_title);
		}
		assertTrue(titles.contains("火车东站精装一室"));
	}

	@Test
	public void aMemberAppliesForARentalAndFindsItInMyRentals() throws Exception {
		logIn("13812000001", "认证已通过");
		Activity_duanzu_details details = openRental("2");
		Screens.tag(details, "申请").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		Screens.until(details::isFinishing);

		Activity_My_lease mine = Screens.open(Activity_My_lease.class, null);
		MyListViewV1 list = mine.findViewById(R.id.listview);
		refreshed(list, () -> rows(list).size() > 0);
		List<Info> rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("学院路一室一厅", rows.get(0).B_title);
		assertEquals(1, rows.get(0).A_status);
		Activity_duanzu_details again = openRental("2");
		Screens.until(() -> "已申请".equals(((TextView) again.findViewById(R.id.tv_apply)).getText().toString()));
	}

	@Test
	public void anUncertifiedMemberIsToldToGetCertifiedAndNothingIsStored() throws Exception {
		int id = logIn("13812000002", "未认证");
		Activity_duanzu_details details = openRental("1");
		Screens.tag(details, "申请").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.queding).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() != confirm);
		assertEquals("您还不是认证用户，请尽快前往就近地点进行认证培训",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Tv)).getText().toString());
		assertTrue(AppServer.rows("short_rent_apply", "application_user_id", "" + id).isEmpty());
	}

	@Test
	public void aMemberCollectsARentalAndItsVillage() throws Exception {
		int id = logIn("13812000003", "未认证");
		Activity_duanzu_details details = openRental("1");
		Screens.until(() -> details.TYPE == details.COLLECTION);
		Screens.tag(details, "收藏").performClick();
		Screens.until(() -> details.TYPE == details.REMOVE_COLLECTION);
		assertEquals("收藏成功", Screens.toast());
		assertEquals("1", AppServer.rows("collect_short_rent", "user_id", "" + id).get(0).optString("short_rent_info_id"));

		Screens.tag(details, "小区").performClick();
		Intent village = Screens.started(details);
		assertEquals(Activity_Village_Info.class.getName(), village.getComponent().getClassName());
		Activity_Village_Info page = Screens.open(Activity_Village_Info.class, village);
		ImageView star = Screens.tag(page, "收藏");
		Screens.until(() -> star.getDrawable() != null && "青年汇公寓".equals(((TextView) Screens.tag(page, "name")).getText().toString()));
		star.performClick();
		Screens.until(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.t_shouc);
		assertEquals("1", AppServer.rows("collect_apartment", "user_id", "" + id).get(0).optString("apartment_seller_id"));
	}

	@Test
	public void theMapShowsAMarkerAtTheGivenPoint() throws Exception {
		// The marker's picture comes from an outside host; it is put in the app's picture cache beforehand.
		String picture = "http://www.ld12.com/upimg358/allimg/c150410/142V52ZU3960-3b535.jpg";
		try (FileOutputStream out = new FileOutputStream(ImageDiskCache.getInstance(app).getUrlToFile(picture))) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent point = new Intent().putExtra("latitude", "30.2815").putExtra("longitude", "120.1312");
		Activity_Map map = Screens.open(Activity_Map.class, point);
		MapView view = map.findViewById(R.id.mapView1);
		Screens.until(() -> view.getMap().getMapScreenMarkers().size() == 1);
		Marker marker = view.getMap().getMapScreenMarkers().get(0);
		assertEquals(30.2815, marker.getPosition().latitude, 1e-6);
		assertEquals(120.1312, marker.getPosition().longitude, 1e-6);
	}

	@Test
	public void theTwoRentalPrototypesOpenWithTheirMockRows() throws Exception {
		Activity_all_duanzu all = Screens.open(Activity_all_duanzu.class, null);
		assertEquals("全部短租", ((TextView) all.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals(3, rows(all.findViewById(R.id.mv_all_duanzu)).size());
		Activity_my_duanzu mine = Screens.open(Activity_my_duanzu.class, null);
		assertEquals("我的短租", ((TextView) mine.findViewById(R.id.tv_mid)).getText().toString());
		assertEquals(3, rows(mine.findViewById(R.id.mv_my_duanzu)).size());
	}

	/** Picks a choice of the 租金 popup and returns the rows of the list that it reloads. */
	private List<TableInfo> rent(Activity_All_DuanZu list, String choice) throws Exception {
		Object before = Activity_All_DuanZu.data;
		Screens.tag(list, "租金").performClick();
		ListView choices = (ListView) list.ZjWin.__.get(R.id.listView1);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View row = choices.getAdapter().getView(i, null, choices);
			if (choice.equals(((TextView) row.findViewWithTag("t1")).getText().toString())) row.findViewWithTag("lin").performClick();
		}
		refreshed(list.findViewById(R.id.listview), () -> Activity_All_DuanZu.data != before && Activity_All_DuanZu.data.getCount() > 0);
		return Activity_All_DuanZu.data.getList();
	}

	/**
	 * Waits for a list's load. MyListViewV1.setDoRefreshing asks for it 500 ms later, at the end of an animation
	 * that runs as the list is drawn: the clock is moved on and the list's frame computed here.
	 */
	public static void refreshed(MyListViewV1 list, BooleanSupplier done) throws Exception {
		Screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			list.computeScroll();
			return done.getAsBoolean();
		});
	}

	private Activity_duanzu_details openRental(String id) throws Exception {
		Activity_duanzu_details details = Screens.open(Activity_duanzu_details.class, new Intent().putExtra("short_rent_info_id", id));
		Screens.until(() -> ((TextView) Screens.tag(details, "name")).getText().length() > 0);
		return details;
	}

	/** The rows a list view's adapter shows. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> rows(ListView list) {
		return ((VbaseAdapter<T>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	/** Adds the member to the stand-in and logs in as that member here (alone); returns the member's id. */
	public static int logIn(String phone, String certified) throws Exception {
		List<JSONObject> users = AppServer.DB.computeIfAbsent("user", k -> new ArrayList<>());
		int id = 1;
		for (JSONObject u : users) id = Math.max(id, u.optInt("id") + 1);
		JSONObject user = new JSONObject().put("id", id).put("user_name", phone).put("password", "123456").put("nickname", "租客" + phone.substring(8))
				.put("is_authentication", certified);
		for (String f : "full_name gender birth_date province city area education height_weight head_portrait".split(" ")) user.put(f, "");
		users.add(user.put("status", "0").put("age", 0).put("alltime", 0));
		User_Model.Verify member = new User_Model.Verify();
		member.id = id;
		member.username = phone;
		member.password = "123456";
		member.nickname = user.getString("nickname");
		new User_VER(RuntimeEnvironment.getApplication()).deleteWhere("1=1");
		new User_VER(RuntimeEnvironment.getApplication()).save(member);
		return id;
	}
}
