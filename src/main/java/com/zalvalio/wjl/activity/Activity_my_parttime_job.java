/*
 * Shows the signed-in user's part-time jobs as a paged list loaded from the server. setData calls
 * bindList, which creates the adapter, configures the list view for both pull-to-refresh and
 * load-more, and starts a refresh. Both gestures call httpRequest, which builds a GET URL from the
 * list's current page size and index plus the stored credentials. The success callback parses a
 * wrapper object whose info field holds the row array as JSON text, then either replaces or
 * appends the adapter's rows.
 */
package com.zalvalio.wjl.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

/**
 *	我的兼职页面
 */
public class Activity_my_parttime_job extends MyActivity {
	
	private V1Adapter<PartJobEntity.PartJob> adapter;
	private MyListViewV1 mv_my_parttime_job;
	
	@Override
	public void onClick(View v) {
	}



	@Override
	protected int setContentView() {
		return R.layout.activity_my_parttime_job;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的兼职");
	}

	@Override
	protected void setData() {
		bindList();
	}
	
	//绑定适配器
	private void bindList() {
		// The adapter must exist before setAdapter below; rows are inflated from
		// item_my_parttime_job.
		adapter = new V1Adapter<PartJobEntity.PartJob>(currContext, R.layout.item_my_parttime_job);
		adapter.bindListener(new V1Adapter.V1AdapterListener<PartJobEntity.PartJob>() {
			@Override
			public void Item_View(ViewHolder holder, final PartJobEntity.PartJob item, int position) {
				
			}
			
			@Override
			public void Item_Click(ViewHolder holder, PartJobEntity.PartJob item, int position) {
				
			}
		});
		mv_my_parttime_job = (MyListViewV1) __.get(R.id.mv_my_parttime_job);
		// Mode.Both enables both onRefresh and onLoadMore, and both run the same request; the page
		// index held by the list view decides which page is fetched.
		mv_my_parttime_job.setDoMode(MyRefreshLayout.Mode.Both);
		mv_my_parttime_job.setDoRefreshing();
		mv_my_parttime_job.setAdapter(adapter);
		mv_my_parttime_job.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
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
		
		String url = Constants.url + "/User/getMyJobRent?pageSize=%d&pageIndex=%d&user_name=%s&password=%s";
		// Uri.encode percent-encodes the credentials so characters such as & or = cannot split the
		// query string; the two %d slots take page size and index in that order.
		url = String.format(url, mv_my_parttime_job.getPageSize(), mv_my_parttime_job.getPageIndex(),
				Uri.encode(User_Common.getVerify(currContext).username), Uri.encode(User_Common.getVerify(currContext).password));
		Connect con = new Connect(currContext);
		con.get(url, new Connect.HttpListener() {
			@Override
			public void success(String data) {
				PartJobEntity entity = new PartJobEntity();
				// Parsing has two steps: the outer object first, then entity.info, which is itself
				// JSON array text, into PartJob rows.
				JsonHelper.JSON(entity, data);
				ArrayList<PartJobEntity.PartJob> arrayList = new ArrayList<PartJobEntity.PartJob>();
				JsonHelper.JSON(arrayList, PartJobEntity.PartJob.class, entity.info);
				// A full page means more may follow: with a page size of 10, 10 rows passes true,
				// while 7 rows passes false and marks the last page.
				mv_my_parttime_job.nextPage(arrayList.size() >= mv_my_parttime_job.getPageSize());
				// A refresh replaces the list instead of appending to it, so older rows are
				// dropped first.
				if (mv_my_parttime_job.isRefresh())
					adapter.clear();
				adapter.add(arrayList);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void progress(int totalCount, int currentCount) {
			}
			@Override
			public void finish() {
				// finish ends the refresh or load-more state after the request completes.
				mv_my_parttime_job.setDone();
			}
			@Override
			public void fail(int failType, String failMsg) {
			}
		});
		
	}
	
	
	/**
	 * info carries the row array as a JSON string rather than a nested array; total is the
	 * server's count.
	 */
	public static class PartJobEntity {// 兼职列表
		public  String info;
		public int total;

		public static class PartJob {
			public String A_id;
			public String A_status;
			public String A_application_time;
			public String B_recruitment_number;
			public String B_work_time_start;
			public String B_work_time_end;
			public String B_work_long_start;
			public String B_work_long_end;
			public String B_salary;
			public String C_address;
			public String C_city;
			public String C_area;
			public String C_cover_pics;
			public String C_name;
			public String D_name;
		}
	}
	
	
}
