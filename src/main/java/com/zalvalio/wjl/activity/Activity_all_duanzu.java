/*
 * Shows a short-rental list screen with filter buttons. The ll_fujin, ll_zujin and ll_jiage
 * buttons each open a list popup and ll_more opens a grid popup, all anchored to the view with id
 * line. The list is bound with three rows from item_my_duanzu, and both pull-to-refresh and
 * load-more go through httpRequest.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.view.GriePopupwindow;
import com.zalvalio.view.ListPopupwindow;

public class Activity_all_duanzu extends MyActivity {
	
	private MyListViewV1 mv_all_duanzu;	
	private V1Adapter<String> adapter;

	@Override
	protected int setContentView() {
		return R.layout.activity_all_duanzu;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "全部短租");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_fujin).setOnClickListener(this);
		__.get(R.id.ll_zujin).setOnClickListener(this);
		__.get(R.id.ll_jiage).setOnClickListener(this);
		__.get(R.id.ll_more).setOnClickListener(this);
		bindList();
	}

	private void bindList() {
		adapter = new V1Adapter<String>(currContext, R.layout.item_my_duanzu);
		adapter.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_Click(ViewHolder holder, String m, int position) {

			}
			@Override
			public void Item_View(ViewHolder holder, String m, int position) {
				holder.get(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});

		mv_all_duanzu = (MyListViewV1) __.get(R.id.mv_all_duanzu);
		mv_all_duanzu.setEmptyView(R.layout.include_empty);
		// Three empty strings make the adapter show three rows.
		adapter.add("");
		adapter.add("");
		adapter.add("");
		mv_all_duanzu.setAdapter(adapter);
		mv_all_duanzu.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			public void onRefresh() {httpRequest();}
			public void onLoadMore() {httpRequest();}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fujin:
			showCheckPop(__.get(R.id.line));
			break;
		case R.id.ll_zujin:
			showCheckPop(__.get(R.id.line));
			break;
		case R.id.ll_jiage:
			showCheckPop(__.get(R.id.line));
			break;	
		case R.id.ll_more:
			showCheckPop_grid(__.get(R.id.line));
			break;
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * A new popup is created on each tap, and setAdapter is called only after showPopupWindow.
	 */
	private void showCheckPop(View line) {
		ListPopupwindow gripPopupwindow = new ListPopupwindow(this);
		gripPopupwindow.showPopupWindow(line);
		gripPopupwindow.setAdapter();
	}
	
	private void showCheckPop_grid(View line) {
		GriePopupwindow griepopup = new GriePopupwindow(this);
		griepopup.showPopupWindow(line);
		griepopup.setAdapter();
	}
	/**
	 * Serves both refresh and load-more by calling setDone on the list.
	 */
	private void httpRequest() {
		mv_all_duanzu.setDone();
	}

}
