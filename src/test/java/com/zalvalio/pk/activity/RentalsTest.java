/*
 * Exercises the member's short-rental screens against AppServer data: the rent filter, paging and
 * the search tab's count, applying as a certified and an uncertified member, collecting a rental
 * and its village, the map marker, and two prototype screens that show mock rows. The rental list
 * keeps its rows in the static Activity_All_DuanZu.data, so rent() remembers the previous object
 * to tell when a filter has reloaded it. Tests that add rows remove them at the end.
 */
package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_All_DuanZu.ShortRentInfoList.Info.TableInfo;
import com.zalvalio.pk.fragment.Search_Lease_Fragment;
import com.zalvalio.pk.fragment.Search_Lease_Fragment.ShortRentInfoList.Info;
import com.zalvalio.pk.village.activity.Activity_Village_Info;
import com.zalvalio.wjl.activity.Activity_all_duanzu;
import com.zalvalio.wjl.activity.Activity_my_duanzu;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import Fast.View.MyListViewV1;
import server.AppServer;

/** A member's short rentals: the list and its rent filter, applying, collecting a rental and a village, the map. */
@RunWith(RobolectricTestRunner.class)
public class RentalsTest {
	@Test
	public void theRentalListFiltersByRent() throws Exception {
		Activity_All_DuanZu list = open(Activity_All_DuanZu.class, null);
		// The list's rows live in the static data field, which is read once it has rows.
		until(() -> Activity_All_DuanZu.data.getCount() > 0, list.findViewById(R.id.listview));
		List<String> titles = new ArrayList<>();
		for (TableInfo row : rent(list, "500以下")) {
			// Each row under 500以下 has a rent of 500 or less, and each row under 1000以上 has a rent
			// of 1000 or more.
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
	public void rentalListsLoadTheirNextPageAndTheSearchTabCountsItsRows() throws Exception {
		// 学院路单身公寓 ten times more: more than a page of rentals, and of those found for 学院路
		AppServer.start();
		List<JSONObject> added = new ArrayList<>();
		// Each added row is a copy made by reparsing row 1's text. The seeded row stays untouched,
		// and removeAll at the end takes out only the copies.
		for (int i = 0; i < 10; i++) added.add(add("short_rent_info", new JSONObject(AppServer.rows("short_rent_info", "id", "1").get(0).toString())));
		more(open(Activity_All_DuanZu.class, null).findViewById(R.id.listview));

		Activity_Category_Search found = open(Activity_Category_Search.class, new Intent().putExtra("searchcount", "学院路"));
		// The 短租 tab is picked before its fragment's list is read.
		tag(found, "短租").performClick();
		MyListViewV1 list = fragment(found, Search_Lease_Fragment.class).getView().findViewById(R.id.listview);
		more(list);
		// the tab counts the rows of the page that came last
		assertEquals("短租(" + (count(list) - 10) + ")", text(found, R.id.t2));
		AppServer.table("short_rent_info").removeAll(added);
	}

	@Test
	public void aMemberAppliesForARentalAndFindsItInMyRentals() throws Exception {
		login(member("13812000001", "").put("is_authentication", "认证已通过"));
		Activity_duanzu_details details = openRental("2");
		tag(details, "申请").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		// The details screen finishes once the application is stored.
		until(details::isFinishing);

		Activity_My_lease mine = open(Activity_My_lease.class, null);
		MyListViewV1 list = mine.findViewById(R.id.listview);
		until(() -> items(list).size() > 0, list);
		List<Info> rows = items(list);
		assertEquals(1, rows.size());
		assertEquals("学院路一室一厅", rows.get(0).B_title);
		// A fresh application is listed with A_status 1.
		assertEquals(1, rows.get(0).A_status);
		Activity_duanzu_details again = openRental("2");
		until(() -> "已申请".equals(text(again, R.id.tv_apply)));
	}

	@Test
	public void anUncertifiedMemberIsToldToGetCertifiedAndNothingIsStored() throws Exception {
		// This member is not certified, so the apply is refused.
		int id = login(member("13812000002", "")).getInt("id");
		Activity_duanzu_details details = openRental("1");
		tag(details, "申请").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.queding).performClick();
		// the progress dialog comes first, then the one that tells the member
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.Tv) != null && ShadowDialog.getLatestDialog() != confirm);
		assertEquals("您还不是认证用户，请尽快前往就近地点进行认证培训",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Tv)).getText().toString());
		// The refusal stores no short_rent_apply row.
		assertTrue(AppServer.rows("short_rent_apply", "application_user_id", "" + id).isEmpty());
	}

	@Test
	public void aMemberCollectsARentalAndItsVillage() throws Exception {
		Activity_duanzu_details details = openRental("1");
		tag(details, "收藏").performClick();
		// A guest's collect click starts Activity_Login instead.
		assertEquals(Activity_Login.class.getName(), started(details).getComponent().getClassName());
		// logged in from there, the member comes back to the rental and collects it
		int id = login(member("13812000003", "")).getInt("id");
		tag(details, "收藏").performClick();
		// TYPE switches to REMOVE_COLLECTION once the collect succeeds.
		until(() -> details.TYPE == details.REMOVE_COLLECTION);
		assertEquals("收藏成功", toast());
		assertEquals("1", AppServer.rows("collect_short_rent", "user_id", "" + id).get(0).optString("short_rent_info_id"));

		tag(details, "小区").performClick();
		Intent village = started(details);
		assertEquals(Activity_Village_Info.class.getName(), village.getComponent().getClassName());
		Activity_Village_Info page = open(Activity_Village_Info.class, village);
		ImageView star = tag(page, "收藏");
		until(() -> star.getDrawable() != null && "青年汇公寓".equals(text(page, "name")));
		star.performClick();
		// The star's drawable changes to t_shouc once the village is collected.
		until(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.t_shouc);
		assertEquals("1", AppServer.rows("collect_apartment", "user_id", "" + id).get(0).optString("apartment_seller_id"));
	}

	@Test
	public void theMapShowsAMarkerAtTheGivenPoint() throws Exception {
		// Rental 3's 地图 opens the map on its point; the marker's picture comes from the picture host's stand-in.
		Activity_duanzu_details details = openRental("3");
		tag(details, "地图地址").performClick();
		Activity_Map map = open(Activity_Map.class, started(details));
		MapView view = map.findViewById(R.id.mapView1);
		// The marker appears after the map loads, so the test waits for exactly one.
		until(() -> view.getMap().getMapScreenMarkers().size() == 1);
		Marker marker = view.getMap().getMapScreenMarkers().get(0);
		assertEquals(30.2702, marker.getPosition().latitude, 1e-6);
		assertEquals(120.1950, marker.getPosition().longitude, 1e-6);
	}

	@Test
	public void theTwoRentalPrototypesOpenWithTheirMockRowsAndPopups() throws Exception {
		Activity_all_duanzu all = open(Activity_all_duanzu.class, null);
		assertEquals("全部短租", text(all, R.id.tv_mid));
		// Each prototype list shows 3 mock rows. The 附近 picker's first list shows 5.
		assertEquals(3, count(all.findViewById(R.id.mv_all_duanzu)));
		all.findViewById(R.id.ll_more).performClick();   // 更多 opens a popup list of grids
		assertEquals(3, count(shadowOf(all.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mv_gridpop)));
		all.findViewById(R.id.ll_fujin).performClick();  // 附近 opens the two-list picker
		assertEquals(5, count(shadowOf(all.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mv_pop_01)));
		Activity_my_duanzu mine = open(Activity_my_duanzu.class, null);
		assertEquals("我的短租", text(mine, R.id.tv_mid));
		assertEquals(3, count(mine.findViewById(R.id.mv_my_duanzu)));
	}

	/** Picks a choice of the 租金 popup and returns the rows of the list that it reloads. */
	private List<TableInfo> rent(Activity_All_DuanZu list, String choice) throws Exception {
		// Keeps the current data object so the wait can tell when the filter has replaced it.
		Object before = Activity_All_DuanZu.data;
		tag(list, "租金").performClick();
		ListView choices = (ListView) list.ZjWin.__.get(R.id.listView1);
		row(choices, texts(choices, "t1").indexOf(choice)).findViewWithTag("lin").performClick();
		// Waits for a new data object that has rows, because an unchanged object would still hold
		// the previous filter's rows.
		until(() -> Activity_All_DuanZu.data != before && Activity_All_DuanZu.data.getCount() > 0, list.findViewById(R.id.listview));
		return Activity_All_DuanZu.data.getList();
	}

	private Activity_duanzu_details openRental(String id) throws Exception {
		Activity_duanzu_details details = open(Activity_duanzu_details.class, new Intent().putExtra("short_rent_info_id", id));
		// A filled 名称 field shows the details have loaded.
		until(() -> !text(details, "name").isEmpty());
		return details;
	}
}
