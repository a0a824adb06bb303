/*
 * Shows a refresh-only list of topic plates fetched with plate_attr=2, and each row opens
 * Activity_makefriend_center with that plate's id. setData calls bindList, which creates the
 * adapter and list view that the network callbacks later use. A refresh sends the GET request.
 * onSuccess parses the response and, when state is 0, replaces or appends the rows. onFail stops
 * the refresh indicator and shows a toast.
 */
package com.zalvalio.wjl.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;
import Fast.View.MyRefreshLayout.Mode;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.wjl.activity.Activity_makefriend_center;
import com.zalvalio.wjl.activity.Activity_quanzi;
import com.zalvalio.wjl.activity.Activity_quanzi.BankuaiEntity.Bankuai;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

public class Fragment_quanzi_duanzu extends MyFragment {

	private MyListViewV1 mv_quanzi_partjob;
	private V1Adapter<Bankuai> adapter;
	/**
	 * Checked alongside the list's own refresh state when deciding whether to clear old rows, and
	 * set back to false after a clear.
	 */
	private boolean isRefresh;

	@Override
	protected int setContentView() {
		return R.layout.fragment_quanzi_partjob;
	}

	@Override
	protected void onInit(View view) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		bindList();
	}

	private void bindList() {
		adapter = new V1Adapter<Bankuai>(currContext, R.layout.item_quanzi_jianzhi);
		adapter.bindListener(new V1AdapterListener<Bankuai>() {

			@Override
			public void Item_View(ViewHolder view, final Bankuai item, int position) {
				view.setText(R.id.tv_title, item.plate_name);
				view.setText(R.id.tv_brief, item.plate_description);
				view.setText(R.id.tv_count, item.no_read_cnt);
				// The cover URL is the server base with the item's cover path appended, loaded at
				// 400x300 with dz_05 as the placeholder.
				_imageHelper.displayImage(view.getImage(R.id.iv_pic), Constants.url + item.plate_cover_pics, 400, 300,
						R.drawable.dz_05);
				// The listener is set again on every bind because rows are reused, so a click
				// always carries the id of the item now shown.
				view.get(R.id.ll_item).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_makefriend_center.class);
						intent.putExtra("id", item.id);
						startActivity(intent);
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder view, final Bankuai item, int position) {
			}
		});

		mv_quanzi_partjob = (MyListViewV1) __.get(R.id.mv_quanzi_partjob);
		// Only pull-to-refresh is enabled, which is why onLoadMore below is empty.
		mv_quanzi_partjob.setDoMode(Mode.OnlyRefresh);
		mv_quanzi_partjob.setDoRefreshing();
		mv_quanzi_partjob.setAdapter(adapter);
		mv_quanzi_partjob.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requstHttp();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void requstHttp() {
		String url = Constants.url + "/User/getTopicPlateList?plate_attr=2";
		// Request code 0 is passed, but onSuccess and onFail do not look at the code.
		get_Request(url, null, 0);
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	protected void onSuccess(String retult, int code) {
		Activity_quanzi.BankuaiEntity bankuaiEntity = new Activity_quanzi.BankuaiEntity();
		JsonHelper.JSON(bankuaiEntity, retult);

		if (bankuaiEntity.state == 0) {
			// On a refresh the old rows are dropped, so the new list replaces the old one instead
			// of being added after it.
			if (mv_quanzi_partjob.isRefresh() || isRefresh) {
				adapter.clear();
				isRefresh = false;
			}
			ArrayList<Activity_quanzi.BankuaiEntity.Bankuai> list = new ArrayList<Activity_quanzi.BankuaiEntity.Bankuai>();
			// The info field is parsed into a list of plates, which is appended in one call and
			// then redrawn.
			JsonHelper.JSON(list, Activity_quanzi.BankuaiEntity.Bankuai.class, bankuaiEntity.info);
			adapter.add(list);
			adapter.notifyDataSetChanged();
		}
		// The refresh indicator stops last, once isRefresh() has been read; it also ends when state
		// is nonzero or the parse yields nothing.
		mv_quanzi_partjob.setDone();
	}

	@Override
	protected void onFail(int retultcode, String retult, int code) {
		// The indicator is stopped first so a failed load does not leave the list spinning.
		mv_quanzi_partjob.setDone();
		showToast("\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
