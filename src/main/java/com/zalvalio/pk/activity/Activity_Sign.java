/*
 * Runs the check-in screen for starting and ending work. It shows the current time and weekday,
 * starts a location request, and on the first fix shows the address and posts the stored
 * credentials and coordinates to /User/isok. If the reply names a hotel with a nonzero
 * hotel_seller_id, the 上班 and 下班 buttons are rebound to post to /User/signIn and /User/checkOut
 * with that id; until then they only toast. Each request opens a progress dialog that its own
 * finish callback hides.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

public class Activity_Sign extends BaseActivity {

	/**
	 * Assigned only in initLocation; onDestroy checks it for null because the activity can be
	 * destroyed before _OnInit runs.
	 */
	private AMapLocationHepler mLocationHepler;

	/**
	 * Decimal text of the last fix, built by string concatenation; empty until a non-null location
	 * arrives.
	 */
	public String Latitude = "";
	public String Longitude = "";

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_sign1);
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("我的签到").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(com.zalvalio.wjl.activity.Activity_sign.class);
			}
		});

		// Until the hotel is known, both buttons only report an invalid address
		__.get("上班").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilHelper.showToast(currContext, "无效地址");
			}
		});
		__.get("下班").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilHelper.showToast(currContext, "无效地址");
			}
		});
		// initLocation must run first because it assigns mLocationHepler; calling startLocation
		// before it would throw a NullPointerException.
		initLocation();
		mLocationHepler.startLocation();
		__.setText(com.beltadex.amap.R.id.title, "上下班签到");
		__.setText("时间", CommonUtily.nowtime1());
		__.setText("星期", CommonUtily.StringData());
	}

	private void initLocation() {

		mLocationHepler = new AMapLocationHepler(currContext);

		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {

			@Override
			public void onLocation(AMapLocation mLocation) {
				if (mLocation != null) {
					// Stopping on the first non-null fix keeps later updates from posting isok
					// again and rebinding the buttons.
					mLocationHepler.stopLocation();
					__.setText("地址",mLocation.getAddress()); // 地址
					Latitude = mLocation.getLatitude() + "";
					Longitude = mLocation.getLongitude() + "";
					// Longitude is passed before Latitude to match isok's log, lat parameter
					// order.
					isok(User_Common.getVerify(currContext).username,
							User_Common.getVerify(currContext).password,
							Longitude, Latitude);
				}
			}
		});

	}

	/**
	 * The reply's state picks the branch: 0 means info carries a nested JSON object, and anything
	 * else toasts 用户未登录. A hotel_seller_id of 0 leaves both buttons on their invalid-address
	 * toast.
	 */
	public void isok(final String user_name, final String password,
			final String log, final String lat) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("password", password);
		params.put("log", log);
		params.put("lat", lat);
		new Connect(currContext).post(CommonUtily.url + "/User/isok", params,
				new Connect.HttpListener() {

					@Override
					public void success(String result) {

						ok response = new ok();
						JsonHelper.JSON(response, result);
						if (response.state == 0) {
							final ok.Info info = new ok.Info();
							// response.info is itself a JSON string, so it is parsed a second time
							// into ok.Info.
							JsonHelper.JSON(info, response.info);
							if (info.hotel_seller_id != 0) {

								__.setText("酒店", info.hotel_name);
								__.get("上班").setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The address is read from the 地址 text when the button is
										// pressed, while log and lat stay those of the fix that
										// triggered isok.
										signIn(user_name, password, info.hotel_seller_id + "", __.getText("地址"), log, lat);
									}
								});
								__.get("下班").setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// sign_in_time is always sent as an empty string.
										checkOut(user_name, password, info.hotel_seller_id + "", "");
									}
								});

							}
						} else {
							UtilHelper.showToast("用户未登录");

						}

					}

					@Override
					public void progress(int l, int numChars) {

					}

					@Override
					public void finish() {

						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int l, String info) {

					}
				});

	}

	/**
	 * Posts one sign-in; state 0 shows 签到成功, and any other state shows the server's info text.
	 */
	public void signIn(String user_name, String password,
			String hotel_seller_id, String sign_in_place, String longitude,
			String latitude) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("password", password);
		params.put("hotel_seller_id", hotel_seller_id);
		params.put("sign_in_place", sign_in_place);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		new Connect(currContext).post(CommonUtily.url + "/User/signIn", params,
				new Connect.HttpListener() {

					@Override
					public void success(String result) {
						sign response = new sign();
						JsonHelper.JSON(response, result);
						if (response.state == 0) {
							UtilHelper.showToast(currContext, "签到成功");
						}else{
							UtilHelper.showToast(currContext, response.info);
						}

					}

					@Override
					public void progress(int l, int numChars) {

					}

					@Override
					public void finish() {

						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int l, String info) {

					}
				});

	}

	/**
	 * Unlike signIn, the server's info text is toasted whatever the state is.
	 */
	public void checkOut(String user_name, String password,
			String hotel_seller_id, String sign_in_time) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("password", password);
		params.put("hotel_seller_id", hotel_seller_id);
		params.put("sign_in_time", sign_in_time);
		new Connect(currContext).post(CommonUtily.url + "/User/checkOut",
				params, new Connect.HttpListener() {

					@Override
					public void success(String result) {
						sign response = new sign();
						JsonHelper.JSON(response, result);
						if (response.state == 0) {
						}
						UtilHelper.showToast(currContext, response.info);
					}

					@Override
					public void progress(int l, int numChars) {

					}

					@Override
					public void finish() {

						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int l, String info) {

					}
				});

	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * Stops location updates before the activity is torn down, so the listener no longer writes to
	 * this screen.
	 */
	@Override
	protected void onDestroy() {
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}

	/**
	 * 判断酒店
	 * 
	 */
	public static class ok {
		/** 状态码 */
		public int state;

		/** 提示信息 */
		public String info;

		/**
		 * Filled from the JSON string held in ok.info, not from the top-level reply.
		 */
		public static class Info {
			/** id */
			public int hotel_seller_id;

			/** 酒店名称 */
			public String hotel_name;
		}
	}

	/**
	 * Reply shape shared by signIn and checkOut; info carries the message they toast.
	 */
	public static class sign {
		/** 状态码 */
		public int state;

		/** 提示信息 */
		public String info;

	}
}
