/*
 * Shows one worker's profile to a hotel account: the personal fields, a fixed list of past work,
 * and a paged list of past applications. setData reads user_info_id from the intent before
 * anything else, because every request URL embeds it. bindList starts the work-experience request
 * and sets up the load-more list, whose header is the ll_view block. httpRequest then fetches the
 * personal fields. The work list gets its own adapter once, in initHeaderlV. The application list
 * keeps appending pages through getYingPinExperience while the user scrolls. All three responses
 * share one envelope shape, in which state 0 means success and info holds a nested JSON string.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListView;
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
 * 个人中心
 */
public class Activity_hotal_personcenter extends MyActivity {
	/**
	 * Work-experience list; it receives an adapter only when getWorkExperience succeeds.
	 */
	private MyListView listview;
	private MyListViewV1 mv_collection_job;
	/**
	 * Adapter for the paged application history, cleared on refresh and appended on load-more.
	 */
	private V1Adapter<WorkExperienceEntity.WorkExperience> adapter;
	/**
	 * Worker id from the launching intent; it is concatenated into the URLs without encoding.
	 */
	private String user_info_id = "";

	/**
	 * Shared by both list endpoints: state 0 marks success and info is a JSON array string parsed
	 * into WorkExperience rows.
	 */
	public static class WorkExperienceEntity {

		public String info;
	

		public int state;

		public static class WorkExperience {

			public String id;
			public String hotelname;
			public String jobtypename;
			public String job_part_id;
			public String worktimestart;
			public String worktimeend;
			public String status;
			public String application_time;
			public String application_user_id;

		}

	}
	
	@Override
	protected int setContentView() {
		return R.layout.activity_hotal_personcenter;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "个人信息");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Must be read before bindList and httpRequest, since both build URLs from it.
		user_info_id = getIntent().getStringExtra("user_info_id");
		bindList();
		httpRequest();
	}

	private void bindList() {

		// 兼职工
		adapter = new V1Adapter<WorkExperienceEntity.WorkExperience>(currContext, R.layout.item_work_experience);
		adapter.bindListener(new V1Adapter.V1AdapterListener<WorkExperienceEntity.WorkExperience>() {

			@Override
			public void Item_Click(ViewHolder holder, WorkExperienceEntity.WorkExperience item, int position) {
			}

			@Override
			public void Item_View(ViewHolder holder, WorkExperienceEntity.WorkExperience item, int position) {
				// Both adapters hide the row's bottom section and show the unit, job type and a
				// "start到end" time range.
				holder.get(R.id.ll_bottom).setVisibility(View.GONE);
				holder.setText("单位", item.hotelname);
				holder.setText("工种", item.jobtypename);
				holder.setText("时间", item.worktimestart+"到"+item.worktimeend);
			}

		});
		
		listview = (MyListView) __.get(R.id.listview1);		
		// Loaded once here, unlike the paged list below.
		getWorkExperience();
		
		
		
		mv_collection_job  = (MyListViewV1) __.get(R.id.listview2);
		// The profile block becomes the list header, so it scrolls together with the application
		// rows.
		mv_collection_job.addHeaderView(__.get(R.id.ll_view));
		// Pull-to-refresh is turned off. Only load-more at the bottom is used, and both callbacks
		// call getYingPinExperience.
		mv_collection_job.setDoMode(MyRefreshLayout.Mode.OnlyLoadMore);
		mv_collection_job.setDoLoadMoreWhenBottom(true);
		mv_collection_job.setDoRefreshing();
		mv_collection_job.setAdapter(adapter);
		mv_collection_job.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getYingPinExperience();
			}
			@Override
			public void onLoadMore() {
				getYingPinExperience();
			}
		});
		
		
	}
	

	/**
	 * Makes one request with pageSize 100 and pageIndex 1, so there is no paging. A non-zero state
	 * or a failure leaves listview without an adapter.
	 */
	private void getWorkExperience() {
		String url = Constants.url+"/Hotel/getWorkExperience?hotel_user_name="
    				+ Uri.encode(User_Common.getHotelVerify(currContext).username) + "&password="
    				+ Uri.encode(User_Common.getHotelVerify(currContext).password)
    				+ "&job_part_user_id="+user_info_id+"&pageSize=100"+ "&pageIndex=1";
    		Connect http = new Connect(currContext);
    		http.get(url, new Connect.HttpListener() {
    			private ArrayList<WorkExperienceEntity.WorkExperience> li;

				@Override
    			public void success(String json) {
    				WorkExperienceEntity bean = new WorkExperienceEntity();
    				JsonHelper.JSON(bean, json);
    				if (bean.state == 0) {
    					li = new ArrayList<WorkExperienceEntity.WorkExperience>();
    					JsonHelper.JSON(li,WorkExperienceEntity.WorkExperience.class, bean.info);
    					initHeaderlV(li);
    				}
    			}

				@Override
				public void progress(int progress, int max) {
					
				}

				@Override
				public void finish() {
					
				}

				@Override
				public void fail(int state, String strMsg) {
					
				}

    		});
		
	}
	private void getYingPinExperience() {
		// Placeholders are filled in order: username, password, page size, page index; the worker
		// id is concatenated in before formatting.
		String url = Constants.url+"/Hotel/getApplyNote?hotel_user_name=%s&password=%s"
				    				+ "&job_part_user_id="+user_info_id+"&pageSize=%d&pageIndex=%d";
				    		url = String.format(url, Uri.encode(User_Common.getHotelVerify(currContext).username), Uri.encode(User_Common.getHotelVerify(currContext).password),
				    				mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());
				    		Connect http = new Connect(currContext);
				    		http.get(url, new Connect.HttpListener() {
				    			private ArrayList<WorkExperienceEntity.WorkExperience> li;

								@Override
				    			public void success(String json) {
				    				WorkExperienceEntity bean = new WorkExperienceEntity();
				    				JsonHelper.JSON(bean, json);
				    				if (bean.state == 0) {
				    					li = new ArrayList<WorkExperienceEntity.WorkExperience>();
				    					JsonHelper.JSON(li,WorkExperienceEntity.WorkExperience.class, bean.info);
				    					// A full page allows another load; with a page size of 10,
				    					// 6 rows end paging.
				    					mv_collection_job.nextPage(li.size() >= mv_collection_job.getPageSize());
				    					// A refresh drops the earlier rows, and a load-more keeps
				    					// them.
				    					if (mv_collection_job.isRefresh()) {
											adapter.clear();
										}			    					
				    					adapter.add(li);
				    					adapter.notifyDataSetChanged();
				    					
				    				}
				    			}

								@Override
								public void progress(int progress, int max) {
									
								}

								@Override
								public void finish() {
									// Both finish and fail stop the loading indicator, even when
									// the state was non-zero.
									mv_collection_job.setDone();
								}

								@Override
								public void fail(int state, String strMsg) {
									mv_collection_job.setDone();
								}

				    		});
		
	}

	/**
	 * Builds a separate adapter with the same row binding, fills it once from li, and attaches it
	 * to listview; later requests do not change it.
	 */
	private void initHeaderlV(final ArrayList<WorkExperienceEntity.WorkExperience> li) {
		
		V1Adapter<WorkExperienceEntity.WorkExperience> adapter1 = new V1Adapter<WorkExperienceEntity.WorkExperience>(currContext, R.layout.item_work_experience);
		adapter1.bindListener(new V1Adapter.V1AdapterListener<WorkExperienceEntity.WorkExperience>() {

			@Override
			public void Item_Click(ViewHolder holder, WorkExperienceEntity.WorkExperience item, int position) {
			}

			@Override
			public void Item_View(ViewHolder holder, WorkExperienceEntity.WorkExperience item, int position) {
				holder.get(R.id.ll_bottom).setVisibility(View.GONE);
				holder.setText("单位", item.hotelname);
				holder.setText("工种", item.jobtypename);
				holder.setText("时间", item.worktimestart+"到"+item.worktimeend);
				
			}

		});	
		adapter1.add(li);
		listview.setAdapter(adapter1);
		
	}

	/**
	 * Fetches the worker's personal fields; on state 0, info is parsed into UserInfo and written
	 * to the views.
	 */
	private void httpRequest() {
		String url = Constants.url + "/Hotel/getWorderInfo?"
				+ "hotel_user_name=" + Uri.encode(User_Common.getHotelVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password) +"&user_info_id="+user_info_id;
		Connect http = new Connect(currContext);
		http.get(url, new Connect.HttpListener() {
			@Override
			public void success(String json) {	
				Root root = new Root();
				JsonHelper.JSON(root, json);
				if (root.state == 0) {
					Root.UserInfo hotelinfo = new Root.UserInfo();
					JsonHelper.JSON(hotelinfo, root.info);
					if (hotelinfo != null) {
						upDataUI(hotelinfo);
					}
				}
			}

			private void upDataUI(Root.UserInfo info) {
				// The portrait URL is Constants.url followed by the relative head_portrait path.
				_imageHelper.displayImage(__.getImage(R.id.iv_header), Constants.url + info.head_portrait,400,300,R.drawable.default_img);
				__.setText("姓名", info.full_name);
				__.setText("性别", info.gender);
				__.setText("出生日期", info.birth_date);
				__.setText("身高体重", info.height_weight);
				// Only the province is shown, although city and area are parsed too.
				__.setText("居住地", info.province);
				__.setText("学历", info.education);
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int state, String strMsg) {

			}

		});
	}


	/**
	 * Opens the publishing screen for a click on a view with id ll_right; ll_left has its own
	 * listener set in setData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_right:
			startActivity(Activity_hotal_sendjob.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Profile envelope: state 0 means success, and info holds the user object as a JSON string;
	 * every field starts as an empty string.
	 */
	public static class Root {
		public int state = 0;
		public String info = "";

		public static class UserInfo {
			public String birth_date = "";
			public String height_weight = "";
			public String province = "";
			public String city = "";
			public String head_portrait = "";
			public String area = "";
			public String education = "";
			public String full_name = "";
			public String gender = "";

		}
	}
}
