/*
 * Lists the user's job applications page by page, reusing the work-experience layouts. bindList
 * sets up the adapter and list view and starts a refresh, and each refresh or load-more calls
 * httpRequest against the applications endpoint with the stored credentials. Results are parsed in
 * two steps, from the wrapper object to its info array, then replace or extend the adapter's rows.
 * The header's right button opens the work-experience editor.
 */
package com.zalvalio.wjl.activity;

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
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

public class Activity_my_yingpin extends MyActivity {
	
	private V1Adapter<YingPinExperienceEntity.YingPin> adapter;
	private MyListViewV1 mv_work_experience;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left: //返回
			finish();
			break;
		case R.id.ll_right: //新增
			Intent intent = new Intent(currContext, Activity_addwork_experience.class);
			intent.putExtra("isEdit", false);
			// Request code 0 is used, and this class does not override onActivityResult, so the
			// editor's result is not handled here.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}



	@Override
	protected int setContentView() {
		// The work-experience layout is reused, which is why the list id mv_work_experience and
		// the 空视图 tag resolve here.
		return R.layout.activity_my_workexperience;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "应聘经历");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_left).setOnClickListener(this);
		bindList();
	}
	
	//绑定适配器
	private void bindList() {
		adapter = new V1Adapter<YingPinExperienceEntity.YingPin>(currContext, R.layout.item_work_experience);
		adapter.bindListener(new V1Adapter.V1AdapterListener<YingPinExperienceEntity.YingPin>() {
			@Override
			public void Item_View(ViewHolder holder, final YingPinExperienceEntity.YingPin item, int position) {
				// The shared row layout has an ll_bottom section; it is hidden here and no edit or
				// delete listeners are attached.
				holder.get(R.id.ll_bottom).setVisibility(View.GONE);
				// hotelname and jobtypename fill the 单位 and 工种 slots that work experience uses for
				// unit and job name.
				holder.setText("时间", item.workstart+"到"+item.workend);
				holder.setText("单位", item.hotelname);
				holder.setText("工种", item.jobtypename);
				
			}
			
			@Override
			public void Item_Click(ViewHolder holder, YingPinExperienceEntity.YingPin item, int position) {
				
			}
		});
		mv_work_experience = (MyListViewV1) __.get(R.id.mv_work_experience);
		mv_work_experience.setDoMode(MyRefreshLayout.Mode.Both);
		mv_work_experience.setDoRefreshing();
		mv_work_experience.setAdapter(adapter);
		mv_work_experience.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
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

	//联网请求
	private void httpRequest() {
		
		String url = Constants.url + "/User/getApplyForJobList?pageSize=%d&pageIndex=%d&user_name=%s&password=%s";
		url = String.format(url, mv_work_experience.getPageSize(), mv_work_experience.getPageIndex(),
				Uri.encode(User_Common.getVerify(currContext).username), Uri.encode(User_Common.getVerify(currContext).password));
		Connect con = new Connect(currContext);
		con.get(url, new Connect.HttpListener() {
			@Override
			public void success(String data) {
				YingPinExperienceEntity entity = new YingPinExperienceEntity();
				JsonHelper.JSON(entity, data);
				// A total of 0 hides the list and shows the empty view; nothing in this class
				// makes the list visible again.
				if (entity.total==0) {
					__.get("空视图").setVisibility(View.VISIBLE);
					mv_work_experience.setVisibility(View.GONE);
				}
				ArrayList<YingPinExperienceEntity.YingPin> arrayList = new ArrayList<YingPinExperienceEntity.YingPin>();
				JsonHelper.JSON(arrayList, YingPinExperienceEntity.YingPin.class, entity.info);
				// Same paging rule as elsewhere: with a page size of 10, 10 rows means another
				// page may exist, and 3 rows marks the end.
				mv_work_experience.nextPage(arrayList.size() >= mv_work_experience.getPageSize());
				// A refresh clears the old rows first; a load-more appends to them.
				if (mv_work_experience.isRefresh())
					adapter.clear();
				adapter.add(arrayList);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void progress(int totalCount, int currentCount) {
			}
			@Override
			public void finish() {
				mv_work_experience.setDone();
			}
			@Override
			public void fail(int failType, String failMsg) {
				// Both finish and fail end the refresh state.
				mv_work_experience.setDone();
			}
		});
		
	}
	
	
	/**
	 * Holds the parsed response: info is the JSON array text and total is the count used to choose
	 * the empty view.
	 */
	public static class YingPinExperienceEntity {
		public  String info;
		public int total;

		public static class YingPin {
			public String id;
			public String status;
			public String hotelname;
			public String jobtypename;
			public String workstart;
			public String workend;
		}
	}
}
