package com.zalvalio.hotal;

import Fast.Helper.AMapLocationHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import amap.navi.activity.GPSNaviActivity;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_hotal_hotalinfo_job extends MyFragment {

	String job_part_info_id;

	public Fragment_hotal_hotalinfo_job(String info_id) {
		job_part_info_id = info_id;
	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_hotal_hotalinfo_job;
	}

	@Override
	protected void onInit(View view) {
		getJobRentInfo(job_part_info_id);
		if (!CommonUtily.isNull(User_Common.getVerify(currContext).username)) {

			iscollectJob(job_part_info_id,
					User_Common.getVerify(currContext).username,
					User_Common.getVerify(currContext).password);
		}

		__.get("导航").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtily.isNull(Latitude)) {
					UtilHelper.showToast("暂未设置导航地址");
				} else {
					initLocation();
					mLocationHepler.startLocation();
				}

			}
		});

	}

	private AMapLocationHepler mLocationHepler;

	private void initLocation() {
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler
				.setLocationListener(new AMapLocationHepler.LocationListener() {
					@Override
					public void onLocation(AMapLocation mLocation) {
						GPSNaviActivity.start(
								currContext,
								mLocation.getLatitude(),
								mLocation.getLongitude(),
								Double.parseDouble(Latitude),
								Double.parseDouble(Longitude));
						mLocationHepler.stopLocation();
					}
				});
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {

	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {

	}

	String Latitude;
	String Longitude;

	public void getJobRentInfo(String job_part_info_id) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		Connect connect = new Connect(currContext);
		connect.get(CommonUtily.url
				+ "/Hotel/getJobInfo?job_part_info_id="
				+ job_part_info_id
				+ "&hotel_user_name="
				+ Uri.encode(User_Common.getHotelVerify(currContext).username)
				+ "&password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password),
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						JobRentInfo entity = new JobRentInfo();
						JsonHelper.JSON(entity, result);
						if (CommonUtily.isNull(entity.info1)) {
							return;
						}

						JobRentInfo.Info info = new JobRentInfo.Info();
						JsonHelper.JSON(info, entity.info1);

						JobRentInfo.Info2 info2 = new JobRentInfo.Info2();
						JsonHelper.JSON(info2, entity.info2);

						List<JobRentInfo.Info3> info3 = new ArrayList<JobRentInfo.Info3>();
						JsonHelper.JSON(info3, JobRentInfo.Info3.class,
								entity.info3);

						if (info3.size() > 0) {

							__.setText("职位", info3.get(0).B_name);
							__.setText("招聘人数", "招聘" + info.recruitment_number
									+ "人/已招" + info3.get(0).YetCount + "人");
						}
						__.setText("时薪", info.salary + "元/小时");

						_viewBinding.set(currView, info);

						if ("不限".equals(info.requirement_education)) {
							__.setText("requirement_education", "学历不限");
						}

						LogUtils.LOGI("info.requirement_gender: "
								+ info.requirement_gender
								+ "    info.requirement_education: "
								+ info.requirement_education);

						if ("不限".equals(info.requirement_gender)
								|| "1".equals(info.requirement_gender)) {
							__.setText("requirement_gender", "性别不限");
						} else if ("2".equals(info.requirement_gender)) {
							__.setText("requirement_gender", "男");
						} else if ("3".equals(info.requirement_gender)) {
							__.setText("requirement_gender", "女");
						} else {
							__.setText("requirement_gender",
									info.requirement_gender);
						}

						__.setText("年龄段", info.requirement_age1 + "岁-"
								+ info.requirement_age2 + "岁");
						if (info.requirement_training == 1) {
							__.setText("培训", "上岗培训");
						} else {
							__.setText("培训", "无需培训");
						}

						LogUtils.LOGI("info.work_time_start: "
								+ info.work_time_start);
						String start = info.work_time_start.substring(5, 10);
						String end = info.work_time_end.substring(5, 10);

						__.setText("工作时间", start.replace("-", ".") + "-"
								+ end.replace("-", ".") + " "
								+ info.work_long_start + "-"
								+ info.work_long_end);

						__.setText("address", info2.address);
						Latitude = info2.latitude;
						Longitude = info2.longitude;
						if (CommonUtily.isNull(info2.traffic_bus)) {
							__.setText("traffic_bus", "暂无公交");
						} else {
							__.setText("traffic_bus", "公交:" + info2.traffic_bus);
						}
						if (CommonUtily.isNull(info2.traffic_ditie)) {
							__.setText("traffic_ditie", "暂无地铁");	
						} else {
							__.setText("traffic_ditie", "地铁:"
									+ info2.traffic_ditie);
						}

						if(CommonUtily.isNull(info.job_description)){
							__.setText("job_description", "暂无描述");
						}else{
							__.setText("job_description", info.job_description);
						}
						
						if(CommonUtily.isNull(info.work_notes)){
							__.setText("work_notes", "暂无备注");
						}else{
							__.setText("work_notes", info.work_notes);
						}

					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void fail(int error, String msg) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();

					}
				});
	}

	public void applyJob(final String job_part_info_id, String user_name,
			String password) {
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params = new HttpParams();
		Params.put("job_part_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);

		Connect connect = new Connect(currContext);

		connect.post(CommonUtily.url + "/User/applyJob", Params,
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						apply entity = new apply();
						JsonHelper.JSON(entity, result);

						if (entity.state == 0) {
							getActivity().finish();
						}

						UtilHelper.showToast(currContext, entity.info);

					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void fail(int error, String msg) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();

					}
				});
	}

	public static class apply {
		public int state;
		public String info;
	}

	public static class JobRentInfo {
		public int state;
		public String info1;
		public String info2;
		public String info3;

		public static class Info {
			public int id;
			public int hotel_seller_id;
			public String job_type_id;
			public String recruitment_number;
			public String work_notes;
			public String salary;
			public String work_time_start;
			public String work_time_end;
			public String work_long_start;

			public String work_long_end;
			public String requirement_gender;
			public String requirement_age1;
			public String requirement_age2;
			public String requirement_education;
			public int requirement_training;
			public String job_description;
		}

		public static class Info2 {
			public int id;
			public String address;
			public String latitude;
			public String longitude;

			public String traffic_bus;
			public String traffic_ditie;
		}

		public static class Info3 {
			public String B_name;
			public int YetCount;
		}
	}

	public void iscollectJob(String job_part_info_id, String user_name,
			String password) {
		Connect connect = new Connect(currContext);
		connect.get(CommonUtily.url + "/User/iscollectJob?job_id="
				+ job_part_info_id + "&user_name=" + Uri.encode(user_name) + "&password="
				+ Uri.encode(password), new Connect.HttpListener() {
			@Override
			public void success(String result) {
				collectJob entity = new collectJob();
				JsonHelper.JSON(entity, result);

				if (entity.state == 0) {
					__.setImageResource("collect", R.drawable.foot_star2);
					((TextView) __.get("收藏文章"))
							.setTextColor(getResources().getColor(
									R.color.app_color));
					__.setText("收藏文章", "已收藏");
				} else {
					__.setImageResource("collect", R.drawable.foot_star);
					((TextView) __.get("收藏文章"))
							.setTextColor(getResources().getColor(
									R.color.defcolor2));
					__.setText("收藏文章", "收藏");
				}
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void fail(int error, String msg) {

			}

			@Override
			public void finish() {

			}
		});
	}

	public static class collectJob {
		public int state;
		public String info;
	}

	public void collectJob(final String job_part_info_id, String user_name,
			String password) {
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params = new HttpParams();
		Params.put("job_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);

		Connect connect = new Connect(currContext);

		connect.post(CommonUtily.url + "/User/collectJob", Params,
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						apply entity = new apply();
						JsonHelper.JSON(entity, result);

						if (entity.state == 0) {
							iscollectJob(
									job_part_info_id,
									User_Common.getVerify(currContext).username,
									User_Common.getVerify(currContext).password);
						}

						UtilHelper.showToast(currContext, entity.info);

					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void fail(int error, String msg) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();

					}
				});
	}

	@Override
	public void onDestroy() {
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
