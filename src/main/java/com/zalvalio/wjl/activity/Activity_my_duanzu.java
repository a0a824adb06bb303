/*
 * Lists the user's short-rent entries in a list that supports pull-to-refresh and load-more.
 * setData wires the back button and then calls bindList, which creates the adapter, attaches it to
 * the list view and registers the refresh handlers. Every refresh or load-more goes to
 * httpRequest, which only ends the loading state and fetches nothing.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;

public class Activity_my_duanzu extends MyActivity {
	
	private V1Adapter<String> adapter;
	private MyListViewV1 mv_my_duanzu;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}



	@Override
	protected int setContentView() {
		return R.layout.activity_my_myduanzu;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的短租");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		bindList();
	}
	
	//绑定适配器
	private void bindList() {
		adapter = new V1Adapter<String>(currContext, R.layout.item_my_duanzu);
		adapter.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_View(ViewHolder holder, String item, int position) {
				holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
			}
			
			@Override
			public void Item_Click(ViewHolder holder, String item, int position) {
				
			}
		});
		mv_my_duanzu = (MyListViewV1) __.get(R.id.mv_my_duanzu);
		mv_my_duanzu.setEmptyView(R.layout.include_empty);
		// Three empty-string rows are added before the adapter is set. The list therefore starts
		// with three item views, and their click handlers do nothing.
		adapter.add("");
		adapter.add("");
		adapter.add("");
		mv_my_duanzu.setAdapter(adapter);
		mv_my_duanzu.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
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

	/**
	 * setDone ends the refresh or load-more state without changing the data, so the three rows
	 * stay as they are.
	 */
	private void httpRequest() {
		mv_my_duanzu.setDone();
	}
	
}
