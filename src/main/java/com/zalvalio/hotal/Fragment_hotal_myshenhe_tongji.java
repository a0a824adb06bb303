/*
 * Shows per-position statistics (position name, headcount wanted, applicants, passed) in a
 * pull-to-refresh list. setData calls bindlist, which builds the adapter, wires the list and its
 * refresh listener, and then starts a refresh. That refresh calls requestHttp, which fetches the
 * statistics with the stored hotel login, parses them and fills the adapter. The adapter and list
 * view are fields that bindlist sets, so onRefresh does nothing until bindlist has run.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

public class Fragment_hotal_myshenhe_tongji extends MyFragment {
	private V1Adapter<root.info_StrArray> data;
	private MyListViewV1 listView;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_hotal_myshenhe_tongji;
	}

	@Override
	protected void onInit(View view) {
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		bindlist();
	}

	/**
	 * Each call replaces the adapter and rebinds the list. The final setDoRefreshing triggers the
	 * listener's onRefresh, which makes the first request.
	 */
	public void bindlist() {
		data = new V1Adapter<root.info_StrArray>(currContext,
				R.layout.item_hotal_myshenhe_tongji);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);

		data.bindListener(new V1Adapter.V1AdapterListener<root.info_StrArray>() {
			@Override
			public void Item_View(ViewHolder view, final root.info_StrArray src,
					int position) {
				// The text keys passed to setText appear to pick views by name rather than by id;
				// the two counts are turned into strings with + "".
				data.viewBinding.set(view.convertView, src);
				view.setText("职位", src.name);
				view.setText("招聘人数", src.recruitment_number);
				view.setText("报名人数", src.applicationcount + "");
				view.setText("已通过", src.passcount + "");
				view.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

			}

			@Override
			public void Item_Click(ViewHolder holder, root.info_StrArray item,
					int position) {

			}
		});

		listView = (MyListViewV1) __.get(R.id.listview);
		listView.setDoLoadMoreWhenBottom(true);
		// With only pull-down refresh enabled, onLoadMore is left empty, so every load goes
		// through requestHttp as a refresh.
		listView.setDoMode(MyRefreshLayout.Mode.OnlyRefresh);// 只有下拉
		listView.setPageSize(10);
		listView.setAdapter(data);
		listView.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {//设置监听回调
					@Override
					public void onRefresh() {
						requestHttp();
					}

					@Override
					public void onLoadMore() {

					}
				});
		listView.setDoRefreshing();
	}

	private void requestHttp() {
		// Both values are URI-encoded so that characters such as & or = in them do not break the
		// query string.
		String url = Constants.url + "/Hotel/stat?hotel_user_name="
				+ Uri.encode(User_Common.getHotelVerify(currContext).username)
				+ "&password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password);

		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				root ro = new root();
				JsonHelper.JSON(ro, json);
				// If state is nonzero, the list is left unchanged; finish or fail still stops the
				// spinner.
				if (ro.state == 0) {
					ArrayList<root.info_StrArray> arrayList = new ArrayList<root.info_StrArray>();
					// info carries the JSON array as text, so it is parsed a second time into the
					// row list.
					JsonHelper.JSON(arrayList, root.info_StrArray.class, ro.info);
					//如果数据为空，则显示空视图。
					if (arrayList.size() == 0) {
						__.get("空视图").setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						__.get("空视图").setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					// A refresh clears the old rows first; otherwise new rows would be appended
					// after the existing ones.
					if (listView.isRefresh())
						data.clear();//清空
					data.add(arrayList);
					data.notifyDataSetChanged();
				}
			}

			@Override
			public void progress(int cur, int max) {
			}

			@Override
			public void finish() {
				listView.setDone();//显示刷新、加载完成
			}

			@Override
			public void fail(int erroCode, String message) {
				listView.setDone();//显示刷新、加载完成
			}
		});
	}

	@Override
	protected void onRefresh() {
		// listView stays null until bindlist runs, so an earlier call is skipped.
		if (listView != null) {
			listView.setDoRefreshing();
		}
	}

	/**
	 * Mirrors the response: state 0 means success and info holds the array text.
	 */
	public static class root {
		public int state = 0;
		public String info = "";

		public static class info_StrArray {
			public String name = "";
			public String recruitment_number = "";
			public int applicationcount = 0;
			public int passcount = 0;
		}
	}
}
