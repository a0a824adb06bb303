/*
 * A fragment that shows one part-time job posting and lets the user apply for it, bookmark it, and
 * navigate to its workplace. onInit starts three server requests: the detail load, the
 * bookmark-state check (only when a username is stored), and the applied-state check. It then
 * wires the apply, bookmark and navigate views. The detail load fills the layout and stores the
 * coordinates and expiry flag that the click handlers read later. Bookmark toggling relies on
 * TYPE, which iscollectJob sets after each check.
 */
package com.zalvalio.pk.fragment;

import Fast.Dialog.BaseDialog;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.AMapLocationHepler.LocationListener;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import amap.navi.activity.GPSNaviActivity;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Job_Fragment extends MyFragment {
	
	/**
	 * Static, so it is shared by every instance and keeps the value from the most recently loaded
	 * posting; it stays "0" until a detail response arrives.
	 */
	public static String hotel_seller_id = "0";
	
	String Latitude, Longitude;
	
	private AMapLocationHepler mLocationHepler;
	
	/**
	 * COLLECTION and REMOVE_COLLECTION are the two values TYPE can take. TYPE chooses whether the
	 * next bookmark click adds or removes, and it starts as add until iscollectJob answers.
	 */
	int COLLECTION = 1;
	int REMOVE_COLLECTION = 2;
	int TYPE = COLLECTION;
	
	/**
	 * Stays false until the detail response has a parsable end date that is already past, so the
	 * apply button works before loading finishes.
	 */
	boolean isGuoqi = false;

	String job_part_info_id;
	public String jobstate;

	/**
	 * Both values are fixed for the fragment's lifetime; jobstate "1" means the posting is full
	 * and blocks applying.
	 */
	public Job_Fragment(String job_part_info_id, String jobstate) {
		super();
		this.job_part_info_id = job_part_info_id;
		this.jobstate = jobstate;
	}

	@Override
	protected int setContentView() {
		return R.layout.fragment_job;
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
	protected void onInit(View view) {
		
		getJobRentInfo(job_part_info_id);

		// Apply checks run in this order: not logged in opens login, expired shows a toast, full
		// shows a toast, already applied (judged by the label text) does nothing, otherwise a
		// confirm dialog opens.
		this.__.get("申请").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
					startActivity(new Intent(currContext,
							Activity_Login.class));
				} else {
					
					if (isGuoqi) {
						showToast("该兼职已过期");
					}else {
					
					
					// The already-applied branch compares the label text that isApply writes after
					// its own request.
					if ("1".equals(jobstate)) {
						UtilHelper.showToast("申请人数已满");
					}else if ("已申请".equals(__.getText(R.id.tv_apply))) {
						
					}else {
						
						final BaseDialog dia = new BaseDialog(currContext,
								R.layout.dia_exit);
						dia.show();
						((TextView) dia.currView.findViewById(R.id.Tv)).setText("确定申请职位?");
						dia.currView.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								dia.hide();
							}
						});
						
						// Confirming reads the stored credentials again at click time rather than
						// capturing them when the dialog was built.
						dia.currView.findViewById(R.id.queding).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								applyJob(
										job_part_info_id,
										User_Common.getVerify(currContext).username,
										User_Common.getVerify(currContext).password);
								dia.hide();
							}
						});
						
					}
					}
				}

			}
		});

		this.__.get("收藏").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
					startActivity(new Intent(currContext,
							Activity_Login.class));
				} else {
				// TYPE is read at click time, so a click before iscollectJob returns always sends
				// an add request.
				collectJob(
						job_part_info_id,
						User_Common.getVerify(currContext).username,
						User_Common.getVerify(currContext).password, TYPE);
				}
			}

		});
		
		this.__.get("导航").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only Latitude is checked; each click builds a fresh location helper and starts a
				// single fix.
				if (CommonUtily.isNull(Latitude)) {
					UtilHelper.showToast("暂未设置导航地址");
				}else {
					initLocation();
					mLocationHepler.startLocation();
				}
			}
		});
		
		if (!CommonUtily.isNull(User_Common.getVerify(currContext).username)) {
			iscollectJob(job_part_info_id,
					User_Common.getVerify(currContext).username,
					User_Common.getVerify(currContext).password);
		}
		
		isApply();
	}
	
	/**
	 * Stops any helper left from an earlier click before replacing it, so only one location
	 * request stays active.
	 */
	private void initLocation() {
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new LocationListener() {
			@Override
			public void onLocation(AMapLocation mLocation) {
				// On the first fix, navigation starts from the device's position to the posting's
				// stored coordinates, which are parsed from strings. The helper is then stopped,
				// so later fixes do not start navigation again.
				GPSNaviActivity.start(currContext, mLocation.getLatitude(),
						mLocation.getLongitude(),Double.parseDouble(Latitude),Double.parseDouble(Longitude));
				mLocationHepler.stopLocation();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Sends the credentials as URL-encoded query parameters; the job id is appended without
	 * encoding.
	 */
	private void isApply() {
		String url = Constants.url
				+ "/User/isApplyJob?" + "user_name="+Uri.encode(User_Common.getVerify(currContext).username)+"&password="+Uri.encode(User_Common.getVerify(currContext).password)
				+ "&job_part_id="+job_part_info_id;
		Connect c = new Connect(currContext);
		c.get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int state = json.getInt("state");
					// The button is disabled only when state is 1 and info equals the applied
					// label; any other answer or a failed request leaves it unchanged.
					if (state == 1) {
						String info = json.getString("info");
						if ("已申请".equals(info)) {
							__.setText(R.id.tv_apply, "已申请");
							__.get("申请").setEnabled(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
	
	 /**
	  * Any nonzero state shows the server's info as a toast and stops. On success, info1, info2
	  * and info3 are nested JSON strings that are parsed separately into Info, Info2 and a list of
	  * Info3. The progress dialog is hidden in finish.
	  */
	 public void getJobRentInfo(String job_part_info_id ){
		 
		 UtilHelper.showProgrssDialog(currContext, "正在获取");
			Connect c = new Connect(currContext);
			String url = CommonUtily.url+"/User/getJobRentInfo?"+"job_part_info_id="+job_part_info_id;
			 c.get(url, new Connect.HttpListener(){

				@Override
				public void success(String result) {
					JobRentInfo jobRentInfo = new JobRentInfo();
					JsonHelper.JSON(jobRentInfo, result);
					if (jobRentInfo.state != 0) {
						UtilHelper.showToast(currContext, jobRentInfo.info);
						return;
					}
					
					JobRentInfo.Info info = new JobRentInfo.Info();
					JsonHelper.JSON(info, jobRentInfo.info1);
					
					JobRentInfo.Info2 info2 = new JobRentInfo.Info2();
					JsonHelper.JSON(info2, jobRentInfo.info2);
					
					List<JobRentInfo.Info3> info3 = new ArrayList<JobRentInfo.Info3>();
					JsonHelper.JSON(info3,JobRentInfo.Info3.class, jobRentInfo.info3);
					
					// Only the first Info3 entry is used for the title and the filled count; with
					// an empty list both views keep their previous text.
					if (info3.size() > 0) {
						__.setText("职位", info3.get(0).B_name);
						__.setText("招聘人数", "招聘"+info.recruitment_number+"人/已招"+info3.get(0).YetCount+"人");
					}
					
					hotel_seller_id = info.hotel_seller_id+"";
					
					__.setText("时薪", info.salary+"元/小时");
					// This runs after the salary text is set and before the education, age and
					// training overrides below, so those overrides are applied last.
					_viewBinding.set(currView, info);
					
					if ("不限".equals(info.requirement_education)) {
						__.setText("requirement_education", "学历不限");
					}
					
					
					__.setText("年龄段", info.requirement_age1+"岁 -"+info.requirement_age2+"岁");
					
					if (info.requirement_training == 1) {
						__.setText("培训", "上岗培训");
					}else {
						__.setText("培训", "无培训");
					}
					
					// Characters 5 through 9 of each date are kept and dashes become dots, so a
					// value shaped like yyyy-MM-dd shows as MM.dd. The hours are then appended. A
					// date shorter than 10 characters throws here.
					__.setText("工作时间", info.work_time_start.substring(5, 10).replace("-", ".")+"-"+info.work_time_end.substring(5, 10).replace("-", ".")+" "+info.work_long_start+"-"+info.work_long_end);
					__.setText("address", info2.address);
					
					// These coordinates are what the navigate click later checks and parses.
					Latitude = info2.latitude;
					Longitude = info2.longitude;
					
					if (CommonUtily.isNull(info2.traffic_bus)) {
						__.setText("traffic_bus", "暂无公交");
					}else {
						__.setText("traffic_bus", info2.traffic_bus);
					}
					
					if (CommonUtily.isNull(info2.traffic_ditie)) {
						__.setText("traffic_ditie", "暂无地铁");
					}else {
						__.setText("traffic_ditie", "地铁:"+info2.traffic_ditie);
					}
					
					// Gender code "1" shows no restriction, "2" male, "3" female; any other value
					// is shown as received.
					if ("1".equals(info.requirement_gender)) {
						__.setText("requirement_gender", "不限");
					}else if("2".equals(info.requirement_gender)){
						__.setText("requirement_gender", "男");
					}else if("3".equals(info.requirement_gender)){
						__.setText("requirement_gender", "女");
					}else {
						__.setText("requirement_gender", info.requirement_gender);
					}
					
					if (FastUtils.isNull(info.work_notes)) {
						__.setText("work_notes", "");
					}
					
					// The end date is compared at midnight (default time zone) of that day. If
					// parsing fails, getMilltime returns 0, which is earlier than now, so the job
					// counts as expired.
					if (!FastUtils.isNull(info.work_time_end)) {
						if (getMilltime(info.work_time_end) < System.currentTimeMillis()) {
							isGuoqi = true;
						}else {
							isGuoqi = false;
						}
					}
					
					
				}

				// Creates a new formatter on every call and parses only the yyyy-MM-dd pattern;
				// the result is 0 if parsing throws.
				private long getMilltime(String time) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date data;
					long data2 = 0;
					try {
						data = format.parse(time);
						 data2 = data.getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return data2;
				}

				@Override
				public void progress(int current, int total) {
					
				}

				@Override
				public void finish() {
					UtilHelper.hideProgressDialog();
				}

				@Override
				public void fail(int code, String message) {
					
				}});
	 }

	/**
	 * Outer response envelope: state 0 means success, info carries the message, and info1 to info3
	 * hold the nested payloads decoded above.
	 */
	public static class JobRentInfo{

   	    public int state;

   	    public String info;

   	    public String info1;

   	    public String info2;

   	 public String info3;
   	 
   	 
   	    public static class Info {
   	        public String job_type_id;
   	        public String requirement_education;
   	        public int requirement_training;
   	        public String requirement_age1;
   	        public String requirement_age2;
   	        public String salary;
   	        public String recruitment_number;
   	        public String work_time_end;
   	        public String work_time_start;
   	        public String work_long_start;
   	        public String work_long_end;
   	        public String job_description;
   	        public String work_notes;
   	        
   	        public int hotel_seller_id;
   	        
   	        public String requirement_gender;
   	    }

   	    public static class Info2 {
   	        public int id;
   	        public String address;
   	        public String traffic_bus;
   	        public String traffic_ditie;
   	        public String latitude;
   	        public String longitude;
   	    }

   	 public static class Info3 {
	        public String B_name;
	        public int YetCount;
	    }
	}
	
	/**
	 * Shared result shape {state, info}, used for both the apply and bookmark responses.
	 */
	public static class apply{
		public int state;
		public String info;
	}
	
	/**
	 * Posts the job id and credentials as form parameters. The response is handled in three ways:
	 * success, the duplicate-submission message, and anything else.
	 */
	public void applyJob(final String job_part_info_id,
			final String user_name,
			final String password) {

		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params = new HttpParams();
		Params.put("job_part_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);
		Connect c = new Connect(currContext);
		String url = CommonUtily.url + "/User/applyJob";
		c.post(url, Params, new Connect.HttpListener() {

			@Override
			public void success(String result) {

				apply o = new apply();
				JsonHelper.JSON(o, result);
				// On state 0 the host activity is finished, but execution still reaches the toast
				// below with the server's info.
				if (o.state == 0) {
					getActivity().finish();
				} else if ("请勿重复提交".equals(o.info)) {
				} else {
					// Any other failure opens a single-button dialog with its cancel view hidden
					// and returns, so no toast is shown.
					final BaseDialog dia = new BaseDialog(currContext,
							R.layout.dia_exit);
					dia.show();
					((TextView) dia.currView.findViewById(R.id.Tv)).setText("您还不是认证用户，请尽快前往就近地点进行认证培训");
					
					dia.currView.findViewById(R.id.quxiao)
							.setVisibility(View.GONE);
					dia.currView.findViewById(R.id.queding)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									dia.hide();
								}
							});
					return;
				
				}

				UtilHelper.showToast(currContext, o.info);

			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
			}

			@Override
			public void fail(int code, String message) {
			}
		});
	}
	
	public static class collectJob{
		public int state;
		public String info;
	}
	
/**
 * State 0 means already bookmarked: the filled star and app colour are shown and TYPE switches to
 * removal. Any other state resets to the add icon and colour. The label text is the same in both
 * cases.
 */
public void iscollectJob(final String job_part_info_id,
	final String user_name,
	final String password) {

Connect c = new Connect(currContext);
String url = CommonUtily.url + "/User/iscollectJob?"
		+ "job_id"
		+ "=" + job_part_info_id
		+ "&user_name="+Uri.encode(user_name)
		+"&password="+Uri.encode(password);
c.get(url, new Connect.HttpListener() {

	@Override
	public void success(String result) {
		
		collectJob o = new collectJob();
		JsonHelper.JSON(o, result);
		if (o.state == 0) {
			__.setImageResource("collect", R.drawable.foot_star2);
			((TextView)__.get("收藏文章")).setTextColor(getResources().getColor(R.color.app_color));
			__.setText("收藏文章", "收藏");
			TYPE = REMOVE_COLLECTION;
		}else {
			TYPE = COLLECTION;
			__.setImageResource("collect", R.drawable.foot_star);
			((TextView)__.get("收藏文章")).setTextColor(getResources().getColor(R.color.defcolor2));
			__.setText("收藏文章", "收藏");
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

/**
 * type chooses the add or delete endpoint with identical parameters. On state 0, iscollectJob runs
 * again so the icon and TYPE reflect the server.
 */
public void  collectJob(final String job_part_info_id,
	final String user_name,
	final String password,final int type) {

	UtilHelper.showProgrssDialog(currContext, "正在提交");
	HttpParams Params = new HttpParams();
	Params.put("job_id", job_part_info_id);
	Params.put("user_name", user_name);
	Params.put("password", password);
	Connect c = new Connect(currContext);
	String url = "";
	if (type == COLLECTION) {
		url = CommonUtily.url + "/User/collectJob";
	}else {
		url = CommonUtily.url + "/User/delcollectJob";
	}
	
	c.post(url, Params, new Connect.HttpListener() {

		@Override
		public void success(String result) {

			apply o = new apply();
			JsonHelper.JSON(o, result);
			if (o.state == 0) {
				//刷新收藏状态
				iscollectJob(job_part_info_id, User_Common.getVerify(currContext).username,
						User_Common.getVerify(currContext).password);
			} 
			
			// Adding shows the server's message, while removal shows the fixed success text
			// whatever state was returned.
			if (type == COLLECTION) {
			UtilHelper.showToast(currContext, o.info);
			}else {
			UtilHelper.showToast(currContext, "取消收藏成功");
			}
			
		}

		@Override
		public void progress(int current, int total) {
		}

		@Override
		public void finish() {
			UtilHelper.hideProgressDialog();
		}

		@Override
		public void fail(int code, String message) {
		}
	});
}

	/**
	 * Stops an in-progress location request so its callback cannot start navigation after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
