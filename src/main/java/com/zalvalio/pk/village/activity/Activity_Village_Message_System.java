/*
 * Shows a paged, pull-to-refresh list of system messages for the logged-in apartment account.
 * _OnInit sets the layout and back button, then bindlist builds the adapter and list view and
 * starts the first refresh. Every pull-down or scroll-to-bottom calls getListData, which requests
 * one page and either replaces the rows (refresh) or appends them (load-more).
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_Message_System;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;

public class Activity_Village_Message_System extends BaseActivity {
	private V1Adapter<Activity_Message_System.RootEntity.Info> data;
	@Override
	protected void _OnResume() {
	}
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_message_job);
		__.setText(com.beltadex.amap.R.id.title, "系统消息");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindlist();
		
	}

	public void bindlist() {
		data = new V1Adapter<Activity_Message_System.RootEntity.Info>(currContext, R.layout.notice_item);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<Activity_Message_System.RootEntity.Info>() {

			// Every row shows the same fixed icon, the message text as the title, and the send
			// time formatted by FastUtils as the body.
			public void Item_View(ViewHolder view, Activity_Message_System.RootEntity.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.setImageResource("图标", R.drawable.xx_05);
				view.setText("标题", src.send_content);
				view.setText("内容", FastUtils.formatDateTime(src.sendtime));
			}

			public void Item_Click(ViewHolder holder, Activity_Message_System.RootEntity.Info info, int position) {

			}
		});
		v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setDoLoadMoreWhenBottom(true);
		// Both modes route to the same getListData; the list's refresh state tells the callback
		// whether to replace or append.
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				getListData();
			}

			public void onLoadMore() {
				getListData();
			}
		});
		// Starts the first load, so rows appear without the user pulling down.
		v1.setDoRefreshing();
	}

	private MyListViewV1 v1;
	private void getListData() {
		String url = Constants.url + "/Apartment/getSysMsg?"
				+ "apartment_user_name="
				+ "%s" + "&"
				+ "password="
				+ "%s"
				+ "&pageSize=%d&pageIndex=%d";
		// Username and password are URI-encoded, so characters such as & or spaces cannot split
		// the query. They are passed as format arguments, so a % in them is not read as a format
		// code.
		url = String.format(url, Uri.encode(User_Common.getGYVerify(currContext).username),
				Uri.encode(User_Common.getGYVerify(currContext).password), v1.getPageSize(), v1.getPageIndex());
		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				// The response is parsed in two steps: first into this class's envelope, whose
				// info field holds the message array as a JSON string, then into the list of Info
				// rows.
				RootEntity entity = new RootEntity();
				JsonHelper.JSON(entity, result);
				ArrayList<Activity_Message_System.RootEntity.Info> arraylis = new ArrayList<Activity_Message_System.RootEntity.Info>();
				JsonHelper.JSON(arraylis, Activity_Message_System.RootEntity.Info.class,
						entity.info);
				// The empty view depends only on this page. A load-more page with no rows shows it
				// even though earlier rows are still listed.
				if(arraylis.size()==0){
					__.get("空视图").setVisibility(View.VISIBLE);
					
				}else {
					__.get("空视图").setVisibility(View.GONE);
					
				}
				// A full page (10 of 10) tells the list more may follow; a short one, such as 7,
				// marks the last page.
				v1.nextPage(arraylis.size() >= v1.getPageSize());
				if (v1.isRefresh()) {
					data.clear();
				}
				data.add(arraylis);
				data.notifyDataSetChanged();
			}

			@Override
			public void progress(int current, int total) {

			}

			@Override
			public void finish() {
				v1.setDone();
			}

			@Override
			public void fail(int code, String message) {
				// A failure also ends the indicator; no message is shown and the current rows
				// stay.
				v1.setDone();
			}

		});
	}

	public static class RootEntity {
		public String info;
		public int total;

		public static class Info {
			public String send_content;
			public String sendtime;
			public String read_state;
			
		
		}
	}

}
