/*
 * Shows the user's saved short-term rental entries in a pull-to-refresh list built on V1Adapter.
 * Every row uses the item_my_duanzu layout, and both refresh and load-more are routed to
 * httpRequest.
 */
package com.zalvalio.wjl.fragment;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;

public class Fragment_collection_duanzu extends MyFragment {
	private V1Adapter<String> adapter;

	@Override
	protected int setContentView() {
		return R.layout.fragment_collection_duanzu;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		bindList();
	}

	private void bindList() {
		adapter = new V1Adapter<String>(currContext, R.layout.item_my_duanzu);
		adapter.bindListener(new V1Adapter.V1AdapterListener<String>() {

			@Override
			public void Item_View(ViewHolder holder, final String item, int position) {
			}

			@Override
			public void Item_Click(ViewHolder holder, String item, int position) {

			}
		});
		MyListViewV1 listview = (MyListViewV1) __
				.get(R.id.mv_collection_duanzu);
		listview.setEmptyView(R.layout.include_empty);
		// Three empty strings serve as placeholder rows, so the item layout appears before any
		// data is loaded.
		adapter.add("");
		adapter.add("");
		adapter.add("");
		listview.setAdapter(adapter);
		// Pull-to-refresh and load-more both call the same httpRequest.
		listview.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				httpRequest();
			}

			@Override
			public void onLoadMore() {
				httpRequest();
			}
		});
	}

	private void httpRequest() {

	}

	@Override
	protected void onInit(View view) {

	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
