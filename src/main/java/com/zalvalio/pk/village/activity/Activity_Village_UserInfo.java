/*
 * Shows one worker's profile, identified by the user_info_id intent extra, together with two
 * work-history lists. setData starts three independent requests. httpRequest fills the profile
 * fields and photo. getWorkExperience loads up to 100 work-experience records in a single call
 * into the plain listview1. getYingPinExperience pages application notes into listview2, which
 * carries the ll_view layout as its header and only loads more at the bottom. The profile and
 * work-experience calls use the apartment account's credentials, while the application notes use
 * the hotel account's credentials. Both lists use the same row layout and binding, with the bottom
 * section hidden.
 */
package com.zalvalio.pk.village.activity;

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
import com.zalvalio.hotal.Activity_hotal_personcenter;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;

import java.util.ArrayList;

public class Activity_Village_UserInfo extends MyActivity {
	/**
	 * Starts as an empty string but is overwritten in setData by getStringExtra. If the extra is
	 * absent, this becomes null and the three URLs carry the text "null".
	 */
	private String user_info_id = "";

	@Override
	protected int setContentView() {
		return R.layout.activity_village_userinfo;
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
		// Must be read before the requests below, because each one puts this id into its URL.
		user_info_id = getIntent().getStringExtra("user_info_id");
		bindList();
		httpRequest();
		// Assigned before getWorkExperience runs, because that request's success path passes rows
		// to initHeaderlV, which sets the adapter on this view.
		listview = (MyListView) __.get(R.id.listview1);
		getWorkExperience();
	}

	private void bindList() {
		adapter = new V1Adapter<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>(currContext,
				R.layout.item_work_experience);
		adapter.bindListener(new V1Adapter.V1AdapterListener<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>() {
			@Override
			public void Item_View(ViewHolder holder,
					Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience item, int position) {
				// The bottom section of the shared row layout is hidden, so only company, job type
				// and the time range are shown. The range reads as start, then the word for "to",
				// then end.
				holder.get(R.id.ll_bottom).setVisibility(View.GONE);
				holder.setText("单位", item.hotelname);
				holder.setText("工种", item.jobtypename);
				holder.setText("时间",
						item.worktimestart + "到" + item.worktimeend);
			}

			@Override
			public void Item_Click(ViewHolder holder,
					Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience item, int position) {

			}
		});
		mv_collection_job = (MyListViewV1) __.get(R.id.listview2);
		// ll_view becomes the list's header, so it scrolls together with the application-note
		// rows.
		mv_collection_job.addHeaderView(__.get(R.id.ll_view));
		// Only load-more is enabled, so later pages load when the bottom is reached;
		// setDoRefreshing below triggers the initial load.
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

	private V1Adapter<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience> adapter;
	private MyListViewV1 mv_collection_job;
	private MyListView listview;

	private void getWorkExperience() {
		String url = Constants.url + "/Apartment/getWorkExperience?"
				+ "apartment_user_name="
				+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&"
				+ "password="
				+ Uri.encode(User_Common.getGYVerify(currContext).password)
				+ "&job_part_user_id=" + user_info_id + "&pageSize=100&pageIndex=1";
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				WorkExperienceEntity entity = new WorkExperienceEntity();
				JsonHelper.JSON(entity, result);
				// A state of 0 is treated as success; any other state, and any failure callback,
				// leaves the header list empty without notice.
				if (entity.state == 0) {
					ArrayList<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience> arrayList = new ArrayList<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>();
					JsonHelper.JSON(arrayList,
							Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience.class, entity.info);
					// A new adapter is built for every successful response rather than reusing the
					// paged list's adapter.
					initHeaderlV(arrayList);
				}
			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String message) {
			}
		});
	}

	private void getYingPinExperience() {
		// Uses getHotelVerify, so the hotel account's name and password are sent here, not the
		// apartment ones used by the other two requests.
		String url = Constants.url + "/Hotel/getApplyNote?"
				+ "hotel_user_name="
				+ Uri.encode(User_Common.getHotelVerify(currContext).username) + "&"
				+ "password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password)
				+ "&job_part_user_id=" + user_info_id;
		// The paging parameters come from mv_collection_job, so each load-more asks for the next
		// page at the list's page size.
		url = String.format("%s&pageSize=%d&pageIndex=%d", url, mv_collection_job.getPageSize(), mv_collection_job.getPageIndex());

		new Connect(currContext).get(url, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				// Unqualified, WorkExperienceEntity is this class's own nested envelope. Its info
				// string is then parsed into the other activity's WorkExperience type.
				WorkExperienceEntity entity = new WorkExperienceEntity();
				JsonHelper.JSON(entity, result);
				if (entity.state == 0) {
					ArrayList<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience> arrayList = new ArrayList<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>();
					JsonHelper.JSON(arrayList,
							Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience.class, entity.info);
					// A full page lets the list load more, and a shorter one ends paging. When
					// state is not 0, nothing is added, but finish or fail still stops the
					// indicator.
					mv_collection_job.nextPage(arrayList.size() >= mv_collection_job.getPageSize());
					if (mv_collection_job.isRefresh()) {
						adapter.clear();
					}
					adapter.add(arrayList);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void progress(int current, int total) {

			}

			@Override
			public void finish() {
				mv_collection_job.setDone();
			}

			@Override
			public void fail(int code, String message) {
				mv_collection_job.setDone();
			}
		});
	}

	private void initHeaderlV(final ArrayList<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience> arrayList) {
		// This local adapter shadows the field, so the paged list's adapter is unaffected. The
		// bind logic is a copy of the one in bindList.
		V1Adapter<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience> adapter = new V1Adapter<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>(
				currContext, R.layout.item_work_experience);
		adapter.bindListener(new V1Adapter.V1AdapterListener<Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience>() {
			@Override
			public void Item_View(ViewHolder holder,
					Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience item, int position) {
				holder.get(R.id.ll_bottom).setVisibility(View.GONE);
				holder.setText("单位", item.hotelname);
				holder.setText("工种", item.jobtypename);
				holder.setText("时间",
						item.worktimestart + "到" + item.worktimeend);
			}

			@Override
			public void Item_Click(ViewHolder holder,
					Activity_hotal_personcenter.WorkExperienceEntity.WorkExperience item, int position) {

			}
		});
		adapter.add(arrayList);
		listview.setAdapter(adapter);
	}

	/**
	 * 获取用户信息
	 */
	private void httpRequest() {
		String url = Constants.url + "/Apartment/getWorderInfo?"
				+ "apartment_user_name="
				+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&"
				+ "password="
				+ Uri.encode(User_Common.getGYVerify(currContext).password)
				+ "&user_info_id=" + user_info_id;
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				Root root = new Root();
				JsonHelper.JSON(root, result);
				// As in the other requests, a state of 0 means success; a failure leaves the
				// layout's placeholder text in place.
				if (root.state == 0) {
					Activity_hotal_personcenter.Root.UserInfo userInfo = new Activity_hotal_personcenter.Root.UserInfo();
					JsonHelper.JSON(userInfo, root.info);
					if (userInfo != null) {
						upDataUI(userInfo);
					}
				}
			}

			private void upDataUI(Activity_hotal_personcenter.Root.UserInfo userInfo) {
				// The image path is joined directly to Constants.url. The photo is requested at
				// 400 by 300, with default_img as the fallback.
				_imageHelper.displayImage(
						__.getImage(R.id.iv_header), Constants.url
								+ userInfo.head_portrait, 400, 300, R.drawable.default_img);
				__.setText("姓名", userInfo.full_name);
				__.setText("性别", userInfo.gender);
				__.setText("出生日期", userInfo.birth_date);
				__.setText("身高体重", userInfo.height_weight);
				// Only the province is shown under the residence label; the city and area values
				// are not displayed.
				__.setText("居住地", userInfo.province);
				__.setText("学历", userInfo.education);
			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String message) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		// No view id is handled, so every click falls through to the default case and does
		// nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	public static class WorkExperienceEntity {
		public String info;
		public int state;

		public static class WorkExperience {
			public String id;
			public String job_part_id;
			public String application_user_id;
			public String application_time;
			public String worktimestart;
			public String worktimeend;

			public String hotelname;
			public String jobtypename;
			public String status;
		}
	}

	public static class Root {
		/**
		 * Defaults to 0, the value the callers treat as success, so a response that leaves state
		 * unset still passes the check.
		 */
		public int state = 0;
		public String info = "";

		public static class UserInfo {
			public String full_name = "";
			public String height_weight = "";
			public String gender = "";
			public String birth_date = "";
			public String education = "";
			public String province = "";
			public String city = "";
			public String area = "";
			public String head_portrait = "";

		}
	}

}
