/*
 * Lets the user manage their work history: it lists entries page by page, deletes them, and opens
 * the add/edit screen. setData wires the two header buttons and calls bindList, and each refresh
 * or load-more gesture runs httpRequest, following the same paging pattern as the other list
 * screens. Deleting posts to the server and then triggers a new refresh. When the editor returns
 * result code 3, onActivityResult hides the empty view, shows the list again and reloads it.
 * mv_work_experience is assigned only in bindList, so the code that reads it depends on setData
 * having run.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_my_workexperience extends MyActivity {
	
	private V1Adapter<JobExperienceEntity.JobExperience> adapter;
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
			// Request code 1 is passed, but onActivityResult checks only the result code.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}



	@Override
	protected int setContentView() {
		return R.layout.activity_my_workexperience;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "管理工作经历");
		// The header's right text view is hidden by default in the shared layout, so it is made
		// visible and relabelled as the add button.
		final TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(14);
		tv_right.setText("新增");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
	}

	@Override
	protected void setData() {
		// Both header buttons route to this activity's onClick, which switches on the view id.
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_left).setOnClickListener(this);
		bindList();
	}
	
	//绑定适配器
	private void bindList() {
		adapter = new V1Adapter<JobExperienceEntity.JobExperience>(currContext, R.layout.item_work_experience);
		adapter.bindListener(new V1Adapter.V1AdapterListener<JobExperienceEntity.JobExperience>() {
			@Override
			public void Item_View(ViewHolder holder, final JobExperienceEntity.JobExperience item, int position) {
				
				// Start and end time are joined with "到"; a null field would be printed as the
				// text "null".
				holder.setText("时间", item.starttime+"到"+item.endtime);
				holder.setText("单位", item.work_unit);
				holder.setText("工种", item.name);
				// This path starts the editor with no isEdit or info extras and without asking for
				// a result, so onActivityResult does not reload the list afterwards.
				holder.get(R.id.ll_add_workexperience).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(Activity_addwork_experience.class);
					}
				});
				
				// Views here are looked up by a string tag rather than an id; the final item is
				// captured so each button acts on its own row.
				holder.get("删除").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeJobExperience(item.id);
					}
				});
				
				holder.get("编辑").setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currContext, Activity_addwork_experience.class);
						intent.putExtra("isEdit", true);
						// The row is passed whole as an extra, which requires JobExperience to
						// implement Serializable.
						intent.putExtra("info", item);
						startActivityForResult(intent, 1);
					}
				});
			}
			
			@Override
			public void Item_Click(ViewHolder holder, JobExperienceEntity.JobExperience item, int position) {
				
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
		
		String url = Constants.url + "/User/getJobExperience?pageSize=%d&pageIndex=%d&user_name=%s&password=%s";
		url = String.format(url, mv_work_experience.getPageSize(), mv_work_experience.getPageIndex(),
				Uri.encode(User_Common.getVerify(currContext).username), Uri.encode(User_Common.getVerify(currContext).password));
		Connect con = new Connect(currContext);
		con.get(url, new Connect.HttpListener() {
			@Override
			public void success(String data) {
				JobExperienceEntity entity = new JobExperienceEntity();
				JsonHelper.JSON(entity, data);
				// When total is 0, the empty view replaces the list; the parse below still runs,
				// and an empty array passes false to nextPage.
				if (entity.total==0) {
					__.get("空视图").setVisibility(View.VISIBLE);
					mv_work_experience.setVisibility(View.GONE);
				}
				ArrayList<JobExperienceEntity.JobExperience> arrayList = new ArrayList<JobExperienceEntity.JobExperience>();
				JsonHelper.JSON(arrayList, JobExperienceEntity.JobExperience.class, entity.info);
				mv_work_experience.nextPage(arrayList.size() >= mv_work_experience.getPageSize());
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
				// Failure also ends the refresh state so the spinner does not stay on screen.
				mv_work_experience.setDone();
			}
		});
		
	}
	
	//删除工作经历
	private void removeJobExperience(String id) {
		// Deletion is sent as a POST form carrying the entry id and the user's credentials.
		final String url = Constants.url + "/User/deleteJobExperience";
		HttpParams data = new HttpParams();
		data.put("jobExperienceId", id);
		data.put("user_name",User_Common.getVerify(currContext).username);
		data.put("password",User_Common.getVerify(currContext).password);
		Connect con = new Connect(currContext);
		con.post(url, data, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				try {
					JSONObject js=new JSONObject(json);
					// Only state 0 counts as success. Other values are silently ignored, and a
					// missing state key throws JSONException, which is caught below.
					if (js.getInt("state")==0) {
						showToast("删除成功");
						// Starting a refresh reloads the list from the first page, so the deleted
						// row disappears.
						mv_work_experience.setDoRefreshing();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void progress(int totalCount, int currentCount) {
			}
			@Override
			public void finish() {
			}
			@Override
			public void fail(int failType, String failMsg) {
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 is checked for both add and edit; other codes leave the list unchanged.
		if (resultCode==3) { //新增工作经历  --请求数据
			// The list view is null until bindList has run, so this guard avoids touching it
			// before then.
			if (mv_work_experience!=null) {
				__.get("空视图").setVisibility(View.GONE);
				mv_work_experience.setVisibility(View.VISIBLE);
				mv_work_experience.setDoRefreshing();
			}
		}
	}
	
	/**
	 * info carries the rows as JSON text and total is the server's count; total 0 switches to the
	 * empty view.
	 */
	public static class JobExperienceEntity {
		public  String info;
		public int total;

		public static class JobExperience implements Serializable{
			public String id;
			public String job_type;
			public String user_id;
			public String work_unit;
			public String name;
			public String starttime;
			public String endtime;
		}
	}
}
