/*
 * Shows the user's saved short-term rentals as a paged list that supports pull-to-refresh and
 * load-more, with a distance on each row. bindlist wires the adapter and list, and both refresh
 * and load-more call getShortRentCollect. Each call passes the stored credentials and the latitude
 * and longitude kept in SY_Fragment's static fields. getShortRentCollect writes the total into a
 * label on Activity_My_Collect, shows or hides the empty view, and then replaces or extends the
 * rows. Tapping a row opens Activity_duanzu_details for that rental.
 */
package com.zalvalio.pk.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.pk.activity.Activity_duanzu_details;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

public class Collect_Lease_Fragment extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_collect_lease;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onInit(View view) {
		bindlist();
	}

	@Override
	protected void setData() {

	}

	@Override
	protected void onRefresh() {

	}

	// list展示
	public void bindlist() {
		// Items are Search_Lease_Fragment rental entries drawn with item_sy_lease; the final
		// adapter is shared with the listeners and getShortRentCollect.
		final V1Adapter<Search_Lease_Fragment.ShortRentInfoList.Info> data = new V1Adapter<>(currContext, R.layout.item_sy_lease);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);// 加载默认图片
		data.imageHelper.setImageSize(300, 300);// 设置图片大小
		data.bindListener(new V1Adapter.V1AdapterListener<Search_Lease_Fragment.ShortRentInfoList.Info>() {
			@Override
			public void Item_Click(ViewHolder holder, Search_Lease_Fragment.ShortRentInfoList.Info src, int position) {

			}

			@Override
			public void Item_View(ViewHolder view, final Search_Lease_Fragment.ShortRentInfoList.Info src, int position) {
				// 默认绑定数据
				data.viewBinding.set(view.convertView, src);

				if (src.B_house_pics.contains(",")) {
					String[] split = src.B_house_pics.replace(",", "@").split("@");
					data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + split[0]);

				} else {
					data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_house_pics);
				}

				// The rent is shown per day, so 150 becomes 150元/天.
				view.setText("price", src.B_rent_money + "元/天");

				// A distance string shorter than 4 characters shows 0km; a longer one is cut to
				// its first 4 characters, so 1.23456 shows 1.23 km and 12345.6 shows 1234 km.
				if (src.distance.length() < 4) {
					view.setText("distance", "0km");
				} else {
					view.setText("distance", src.distance.substring(0, 4) + " km");
				}

				view.get("lin").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!FastUtils.isNull(src.B_id)) {
							Intent intent = new Intent(currContext, Activity_duanzu_details.class);
							// B_id is passed as is, not turned into a string, under
							// short_rent_info_id; a null id makes the tap do nothing.
							intent.putExtra("short_rent_info_id", src.B_id);
							startActivity(intent);
						}
					}
				});

				// House types 1 and 2 have labels; any other value shows the fallback text.
				if(src.B_house_type == 1){
					view.setText("房间信息", "单身公寓");
				}else if(src.B_house_type == 2){
					view.setText("房间信息", "一室一厅");
				}else{
					view.setText("房间信息", "无房型信息");
				}
				
				// Statuses 1, 2 and 3 each pick a status image; any other value sets no image in
				// this method.
				if(src.A_status ==1 ) {
					view.setImageResource("状态", R.drawable.sheng2);
				}
				
				if(src.A_status ==2 ) {
					view.setImageResource("状态", R.drawable.sheng3);
				}
				
				if(src.A_status ==3) {
					view.setImageResource("状态", R.drawable.shenghe1);
				}

			}
		});

		// 绑定
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		// Ten rows per page; the same value is sent as pageSize and is the full-page threshold in
		// nextPage.
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Credentials and SY_Fragment's static coordinates are read at every call, so each
				// request uses whatever values are stored at that moment.
				getShortRentCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password,
						SY_Fragment.Latitude, SY_Fragment.Longitude);
			}

			@Override
			public void onLoadMore() {
				getShortRentCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password,
						SY_Fragment.Latitude, SY_Fragment.Longitude);
			}
		});
		// Comes after the adapter and listener are attached so the first refresh has both in
		// place.
		v1.setDoRefreshing();
	}

	// 获取列表
	public void getShortRentCollect(final V1Adapter<Search_Lease_Fragment.ShortRentInfoList.Info> data, final MyListViewV1 v1, String user_name, String password, String latitude,
									String longitude) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/User/getShortRentCollect?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex()
				+ "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password) + "&latitude=" + latitude + "&longitude=" + longitude, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				// The envelope is parsed with SY_Fragment.JobRentInfoList, and only its total and
				// info string are used; the rows are parsed separately as ShortRentInfoList.Info.
				SY_Fragment.JobRentInfoList response = new SY_Fragment.JobRentInfoList();
				JsonHelper.JSON(response, json);
				// t3 may be null, so setText runs only when it is set; the text reads 短租 followed
				// by the total in parentheses.
				if(Activity_My_Collect .t3!=null){
					Activity_My_Collect.t3.setText("短租" +"(" +response.total +")");
				}
				// The empty view follows the server's total: 0 shows it, any other total hides it.
				if(response.total ==0){
					__.get("空视图").setVisibility(View.VISIBLE);
				}else{
					__.get("空视图").setVisibility(View.GONE);
				}
				// A refresh drops the old rows first, while a load-more keeps them and appends.
				if (v1.isRefresh()) {
					data.clear();
				}

				List<Search_Lease_Fragment.ShortRentInfoList.Info> info = new ArrayList<Search_Lease_Fragment.ShortRentInfoList.Info>();
				JsonHelper.JSON(info, Search_Lease_Fragment.ShortRentInfoList.Info.class, response.info);
				// With a page size of 10, a page of 10 rows allows another load and a page of 3
				// ends paging.
				v1.nextPage(info.size() >= v1.getPageSize() ? true : false);
				if (info.size() > 0) {
					data.add(info);
					data.notifyDataSetChanged();
				}

			}

			@Override
			public void progress(int progress, int size) {

			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
				// Ends the list's refreshing or loading state together with the dialog dismissal.
				v1.setDone();
			}

			@Override
			public void fail(int error, String msg) {

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

}
