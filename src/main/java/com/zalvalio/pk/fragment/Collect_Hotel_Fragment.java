/*
 * Shows the user's saved hotels as a paged list that supports pull-to-refresh and load-more.
 * onInit calls bindlist, which builds the row adapter, configures the list view and registers a
 * listener whose refresh and load-more both call getHotelCollect with the stored credentials.
 * getHotelCollect fetches one page, writes the total into a label on Activity_My_Collect and shows
 * or hides the empty view. It then parses the nested info string into rows and replaces or extends
 * the adapter's contents. Tapping a row opens Activity_Hotel_Home for that hotel.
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
import com.zalvalio.pk.activity.Activity_Hotel_Home;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

public class Collect_Hotel_Fragment extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_collect_hotel;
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
		// Rows use item_collect_hotel; the adapter is final so the row listener and
		// getHotelCollect can both reach it.
		final V1Adapter<HotelCollect.Info> data = new V1Adapter<>(currContext, R.layout.item_collect_hotel);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);// 加载默认图片
		data.imageHelper.setImageSize(300, 300);// 设置图片大小
		data.bindListener(new V1Adapter.V1AdapterListener<HotelCollect.Info>() {
			@Override
			public void Item_Click(ViewHolder holder, HotelCollect.Info src, int position) {

			}

			@Override
			public void Item_View(ViewHolder view, final HotelCollect.Info src, int position) {
				// 默认绑定数据
				data.viewBinding.set(view.convertView, src);

				// The cover value is appended to the server base URL, so B_cover_pics is used as a
				// path relative to that server.
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_cover_pics);

				// A name or time that FastUtils.isNull reports as null shows the placeholder text
				// instead.
				if (FastUtils.isNull(src.B_name)) {
					view.setText("title", "暂无");
				} else {
					view.setText("title", src.B_name);
				}

				if (FastUtils.isNull(src.A_collection_time)) {
					view.setText("时间", "暂无");
				} else {
					view.setText("时间", src.A_collection_time);
				}
				view.get("lin").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rows without a B_id do nothing when tapped; otherwise the id is sent as
						// a string extra named hotel_id.
						if (!FastUtils.isNull(src.B_id)) {
							Intent intent = new Intent(currContext, Activity_Hotel_Home.class);
							intent.putExtra("hotel_id", src.B_id + "");
							startActivity(intent);
						}
					}
				});

			}
		});

		// 绑定
		final MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		// Ten rows per page; the same value is sent as pageSize and is the threshold in the
		// nextPage decision.
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Credentials are read again on every refresh and load-more, so each request uses
				// the login stored at that moment.
				getHotelCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}

			@Override
			public void onLoadMore() {
				getHotelCollect(data, v1, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
			}
		});
		// Called only after the adapter and listener are attached, so the first refresh has a
		// listener to run and an adapter to fill.
		v1.setDoRefreshing();
	}

	// 获取列表
	public void getHotelCollect(final V1Adapter<HotelCollect.Info> data, final MyListViewV1 v1, String user_name,String password) {
		// The dialog opened here is closed in finish.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/User/getHotelCollect?pageSize=" + v1.getPageSize() + "&pageIndex=" + v1.getPageIndex() + "&user_name=" + Uri.encode(user_name)
				+ "&password=" + Uri.encode(password), new Connect.HttpListener() {
			@Override
			public void success(String json) {
				HotelCollect response = new HotelCollect();
				JsonHelper.JSON(response, json);
				// t2 may be null, so setText runs only when it is set; the text reads 酒店 followed
				// by the total in parentheses.
				if(Activity_My_Collect .t2!=null){
					Activity_My_Collect.t2.setText("酒店" +"(" +response.total +")");
				}
				// Emptiness follows the server's total, not this page: a total of 0 shows the 空视图
				// view, any other total hides it.
				if(response.total ==0){
					__.get("空视图").setVisibility(View.VISIBLE);
				}else{
					__.get("空视图").setVisibility(View.GONE);
				}
				// A refresh replaces the rows, while a load-more appends to them.
				if (v1.isRefresh()) {
					data.clear();
				}

				List<HotelCollect.Info> info = new ArrayList<HotelCollect.Info>();
				// info arrives as a JSON string and is parsed a second time into Info objects.
				JsonHelper.JSON(info, HotelCollect.Info.class, response.info);
				// A full page means more may follow: with a page size of 10, receiving 10 rows
				// allows another load, receiving 7 ends paging.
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
				// setDone ends the list's refreshing or loading state and sits beside the dialog
				// dismissal in finish.
				v1.setDone();
			}

			@Override
			public void fail(int error, String msg) {

			}
		});
	}

	/**
	 * Response envelope: total counts every collected hotel, while info holds this page's rows as
	 * raw JSON text.
	 */
	public static class HotelCollect {
		public int total;
		public String info;

		public static class Info {
			public String A_id;
			public String B_id;

			public String B_name;
			public String B_cover_pics;
			public String A_collection_time;

		}
	}

	@Override
	public void onClick(View v) {

	}

}
