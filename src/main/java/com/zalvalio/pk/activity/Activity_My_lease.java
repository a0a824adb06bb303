/*
 * Lists the signed-in user's short-term rental records in a paged pull-to-refresh list, with
 * distance, nightly price, room type and status per row. bindlist sets up the adapter and its row
 * rendering, then connects refresh and load-more on the list view to getMyShortRent.
 * getMyShortRent sends the stored credentials and the coordinates held in static fields of
 * SY_Fragment. It then replaces or appends rows according to the list view's refresh state.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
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
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.fragment.Search_Lease_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

public class Activity_My_lease extends BaseActivity {
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	protected void _OnInit() {
		// Reuses the job list layout, so the title, back button, list and empty placeholder ids
		// must exist there.
		setContentView(R.layout.activity_my_job);
		__.setText(com.beltadex.amap.R.id.title, "我的短租");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindlist();
	}

	public void bindlist() {
		// Rows use item_sy_lease and the short-rent item type, unlike the job screen that shares
		// this layout.
		final V1Adapter<Search_Lease_Fragment.ShortRentInfoList.Info> data = new V1Adapter<Search_Lease_Fragment.ShortRentInfoList.Info>(currContext, R.layout.item_sy_lease);

		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<Search_Lease_Fragment.ShortRentInfoList.Info>() {
			@Override
			public void Item_View(final ViewHolder view, final Search_Lease_Fragment.ShortRentInfoList.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.get("状态").setVisibility(View.VISIBLE);
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_house_pics);
				view.setText("price", src.B_rent_money + "元/天");

				// The distance string is cut to its first four characters; "1.23456" shows "1.23
				// km", while anything shorter than four characters, such as "0.5", shows "0km".
				if (src.distance.length() < 4) {
					view.setText("distance", "0km");
				} else {
					view.setText("distance", src.distance.substring(0, 4) + " km");
				}
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_duanzu_details.class);
						// B_id is passed as is, not converted to a string as on the job screen, so
						// the reader of this extra must expect its type.
						intent.putExtra("short_rent_info_id", src.B_id);
						startActivity(intent);
					}
				});
				// Only house types 1 and 2 have labels; every other value, including 0, falls to
				// the fallback text.
				if (src.B_house_type == 1) {
					// 单身公寓
					view.setText("房间信息", "单身公寓");
				} else if (src.B_house_type == 2) {
					// 一室一厅
					view.setText("房间信息", "一室一厅");
				} else {
					// 未知类型
					view.setText("房间信息", "无房型信息");
				}
				// Statuses outside 1 to 3 set no icon, leaving the recycled row's previous image.
				if (src.A_status == 1) {
					view.setImageResource("状态", R.drawable.sheng2);
				}
				if (src.A_status == 2) {
					view.setImageResource("状态", R.drawable.sheng3);
				}
				if (src.A_status == 3) {
					view.setImageResource("状态", R.drawable.shenghe1);
				}
			}

			@Override
			public void Item_Click(ViewHolder holder, Search_Lease_Fragment.ShortRentInfoList.Info src, int position) {

			}
		});
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		// Sets a list-level empty view in addition to the "空视图" placeholder toggled in
		// getMyShortRent.
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Coordinates are read from SY_Fragment's static fields at each call, so a new
				// location there applies to the next page or refresh.
				getMyShortRent(data, v1,User_Common.getVerify(currContext).username , User_Common.getVerify(currContext).password,SY_Fragment.Latitude,SY_Fragment.Longitude);
			}

			@Override
			public void onLoadMore() {
				getMyShortRent(data, v1,User_Common.getVerify(currContext).username , User_Common.getVerify(currContext).password,SY_Fragment.Latitude,SY_Fragment.Longitude);
			}
		});
			v1.setDoRefreshing();
	}
		/**
		 * Paging follows the list view's own page index and size, as on the job screen.
		 */
		public void getMyShortRent(final V1Adapter<Search_Lease_Fragment.ShortRentInfoList.Info> data, final MyListViewV1 v1, String user_name, String password, String latitude, String longitude) {
			UtilHelper.showProgrssDialog(currContext, "正在获取");
			// Unlike the credentials, latitude and longitude are appended without Uri.encode, so
			// they are expected to be plain numeric strings.
			new Connect(currContext).get(CommonUtily.url + "/User/getMyShortRent?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex()+"&user_name="+Uri.encode(user_name)+"&password="+Uri.encode(password)+"&latitude="+latitude+"&longitude="+longitude,
					new Connect.HttpListener() {
						@Override
						public void success(String json) {
							// The envelope is parsed with the job list type only to read total and
							// info; the items are then parsed as short-rent rows. With page size
							// 10, returning exactly 10 rows keeps load-more enabled even if no
							// further rows exist.
							SY_Fragment.JobRentInfoList s=new SY_Fragment.JobRentInfoList();
							JsonHelper.JSON(s,json);
							if(s.total==0){
								__.get("空视图").setVisibility(View.VISIBLE);
							}else{
								__.get("空视图").setVisibility(View.GONE);
							}
							//清理之前的数据
							if (v1.isRefresh()) {
								data.clear();
							}
							List<Search_Lease_Fragment.ShortRentInfoList.Info> info=new ArrayList<Search_Lease_Fragment.ShortRentInfoList.Info>();
							JsonHelper.JSON(info, Search_Lease_Fragment.ShortRentInfoList.Info.class, s.info);
							//如果返回的条目小于请求条目，说明没有更多数据
							v1.nextPage(info.size() >= v1.getPageSize());

							if (info.size() > 0) {
								//然后将本次的数据集添加到集合中去
								data.add(info);
								//通知adapter更新数据
								data.notifyDataSetChanged();
							}
						}

						@Override
						public void progress(int current, int total) {

						}

						@Override
						public void finish() {
							// Runs for both success and failure, so the progress dialog and the
							// list's loading state are always cleared.
							UtilHelper.hideProgressDialog();
							//数据请求完成后，要调用setDone();来重置
							v1.setDone();
						}

						@Override
						public void fail(int code, String message) {
						}
					});
	}

	@Override
	protected void _OnResume() {
	}
}
