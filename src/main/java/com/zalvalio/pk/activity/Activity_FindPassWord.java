/*
 * Drives a password-reset screen. A valid phone number lets the user ask the backend's getAuthCode
 * endpoint for a code. On success the returned code is kept in yz, a 60-second countdown starts,
 * and an SMS carrying that code is posted to a separate gateway. Submitting compares the typed
 * code with yz on the device, checks that both password fields match, then posts the new password
 * to resetPwd and closes the screen when the reply's state is 0. The get-code control is disabled
 * during a request and re-enabled on failure, on a nonzero state, or when the countdown ends.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.net.Uri;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;

/**
 * 找回密码
 * 
 */
public class Activity_FindPassWord extends BaseActivity {

	private TimeCount time;

	/**
	 * Starts as "" and is overwritten only by a getAuthCode reply whose state is 0, so the submit
	 * check compares against the most recently issued code.
	 */
	String yz = "";

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_findpassword);

		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v1) {
				finish();
			}
		});

		__.setText(com.beltadex.amap.R.id.title, "找回密码");

		__.get(R.id.lin_right).setVisibility(View.GONE);

		__.get("获取验证码").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String 手机号 = __.getText("手机号");
				if (CommonUtily.isNull(手机号)) {
					UtilHelper.showToast(currContext, "请输入手机号");
					return;
				} else if (!CommonUtily.isMobile(手机号)) {
					UtilHelper.showToast(currContext, "请输入正确的手机号");
					return;
				}
				// Disabled before the request so repeated taps cannot start overlapping requests;
				// the fail callback, a nonzero state, or TimeCount.onFinish turns it back on.
				__.get("获取验证码").setClickable(false);
				getAuthCode(手机号);
			}
		});

		__.get("提交").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String 手机号 = __.getText("手机号");
				if (CommonUtily.isNull(手机号)) {
					UtilHelper.showToast(currContext, "请输入手机号");
					return;
				} else if (!CommonUtily.isMobile(手机号)) {
					UtilHelper.showToast(currContext, "请输入正确的手机号");
					return;
				}

				String 验证码 = __.getText("验证码");

				if (CommonUtily.isNull(验证码)) {
					UtilHelper.showToast(currContext, "请输入验证码");
					return;
				} else if (!(yz + "").equals(验证码)) {
					UtilHelper.showToast(currContext, "请输入正确的验证码");
					return;
				}

				String 密码 = __.getText("密码");

				if (CommonUtily.isNull(密码)) {
					UtilHelper.showToast(currContext, "请输入密码");
					return;
				}

				String 确认密码 = __.getText("确认密码");

				if (CommonUtily.isNull(确认密码)) {
					UtilHelper.showToast(currContext, "请输入确认密码");
					return;
				} else if (!密码.equals(确认密码)) {
					UtilHelper.showToast(currContext, "两次输入的密码不一致");
					return;
				}

				resetPwd(手机号, 密码);
			}
		});
	}

	/**
	 * Encodes user_name into the query string. On state 0 it stores the code, starts the countdown
	 * and hands the code to SendSms; otherwise it shows info and re-enables the get-code control.
	 */
	public void getAuthCode(final String user_name) {
		UtilHelper.showProgrssDialog(currContext, "正在发送");
		new Connect(currContext).get(CommonUtily.url
				+ "/User/getAuthCode?user_name=" + Uri.encode(user_name),
				new Connect.HttpListener() {

					@Override
					public void success(String json) {
						AuthCode s = new AuthCode();
						JsonHelper.JSON(s, json);
						if (s.state == 0) {
							yz = s.info;
							// With 60000 ms in total and a 1000 ms interval, onTick fires about
							// once a second, and the integer division shows whole seconds, for
							// example 59400 / 1000 = 59, giving "59s".
							time = new TimeCount(60000, 1000);
							time.start();
							SendSms(CommonUtily.action,
									CommonUtily.userid,
									CommonUtily.account,
									CommonUtily.password,
									user_name,
									s.info + "",
									CommonUtily.sendTime,
									CommonUtily.taskName,
									CommonUtily.checkcontent,
									CommonUtily.mobilenumber,
									CommonUtily.countnumber,
									CommonUtily.telephonenumber);
						} else {
							UtilHelper.showToast(currContext, s.info);
							__.get("获取验证码").setClickable(true);
						}
					}

					@Override
					public void progress(int position, int total) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int errcode, String msg) {
						__.get("获取验证码").setClickable(true);
					}
				});
	}

	/**
	 * Packs the twelve arguments into form parameters, wraps the code in a fixed message template
	 * as content, and posts them. Success only shows a toast, failure does nothing, and the reply
	 * body is never read.
	 */
	public void SendSms(String action, String userid, String account,
			String password, String mobile, String content, String sendTime,
			String taskName, String checkcontent, String mobilenumber,
			String countnumber, String telephonenumber) {
		UtilHelper.showProgrssDialog(currContext, "请稍后...");
		HttpParams params = new HttpParams();
		params.put("action", action);
		params.put("userid", userid);
		params.put("account", account);
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("content", "【淘工网】您的验证码为：" + content + "，如非本人操作请忽略该信息！");
		params.put("sendTime", sendTime);
		params.put("taskName", taskName);
		params.put("checkcontent", checkcontent);
		params.put("mobilenumber", mobilenumber);
		params.put("countnumber", countnumber);
		params.put("telephonenumber", telephonenumber);
		new Connect(currContext).post(
				"http://xtx.telhk.cn:8080/sms.aspx", params,
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						UtilHelper.showToast(currContext, "短信验证码已发送您的手机,请注意查收");
					}

					@Override
					public void progress(int position, int total) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int errcode, String msg) {
					}
				});
	}

	/**
	 * Builds a GET query by joining the five arguments exactly as given. Success shows a long
	 * toast, and the reply body is ignored.
	 */
	private void sendOnce(String ac, String authkey, String cgid,
			String content, String phone) {
		new Connect(currContext).get("http://smsapi.c123.cn/OpenPlatform/OpenApi?action=sendOnce&ac="+ac+"&authkey="+authkey+"&cgid="+cgid+"&c="+content+"&m="+phone, new Connect.HttpListener() {
			
			@Override
			public void success(String json) {
				Toast.makeText(currContext, "请稍等...", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void progress(int position, int total) {
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void fail(int errcode, String msg) {
				
			}
		});
	}

	/**
	 * Posts the phone number and new password. The reply is parsed into Activity_Regist.Register
	 * for its state and info. State 0 closes the activity, and info is shown as a toast in either
	 * case.
	 */
	public void resetPwd(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在发送");
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("newpassword", password);
		new Connect(currContext).post(
				CommonUtily.url + "/User/resetPwd", params,
				new Connect.HttpListener() {

					@Override
					public void success(String json) {
						Activity_Regist.Register s = new Activity_Regist.Register();
						JsonHelper.JSON(s, json);
						if (s.state == 0) {
							Activity_FindPassWord.this.finish();
						}
						// Runs whether or not the reset succeeded, so the server's info message
						// reaches the user even when the screen has just been closed.
						UtilHelper.showToast(currContext, s.info);
					}

					@Override
					public void progress(int position, int total) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int errcode, String msg) {

					}
				});
	}

	@Override
	protected void _OnResume() {
	}

	/**
	 * Each tick writes the remaining whole seconds to the "重新获取" element. onFinish makes the
	 * get-code control clickable again and restores that element's label.
	 */
	class TimeCount extends CountDownTimer {

		//参数依次为总时长,和计时的时间间隔  
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			__.get("获取验证码").setClickable(true);
			__.setText("重新获取", "重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			__.setText("重新获取", millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * Filled by JsonHelper.JSON from the getAuthCode reply. A state of 0 means info holds the
	 * code; any other state means info is a message shown to the user.
	 */
	public static class AuthCode {
		public int state;
		public String info;
	}

}
