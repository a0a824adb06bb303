/*
 * Changes the signed-in user's password. Pressing 修改 validates the three fields, then posts the
 * old and new password to /User/resetPassword. On success, it logs in again through
 * /User/loginInfo with the new password, saves the returned profile with those credentials, and
 * closes the screen. The progress dialog opened by resetPassword is hidden by the finish callback
 * of each request.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

public class Activity_Update_Password extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_update_passowrd);
		__.setText(com.beltadex.amap.R.id.title, "修改密码");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("修改").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String 原密码 = __.getText("原密码");
				String 新密码 = __.getText("新密码");
				String 确认密码 = __.getText("确认密码");
				// Checks run in order and stop at the first failure: empty old password, empty new
				// password, new shorter than 6 characters, mismatch with the confirmation. For
				// example, "12345" fails the length check and "123456" passes it.
				if (CommonUtily.isNull(原密码)) {
					UtilHelper.showToast("请输入原密码");
				} else if (CommonUtily.isNull(新密码)) {
					UtilHelper.showToast("请输入新密码");
				} else if (新密码.length() < 6) {
					UtilHelper.showToast("新密码需大于6位");
				} else if (!新密码.equals(确认密码)) {
					UtilHelper.showToast("两次密码不一致");
				} else {
					// The username comes from the stored verification data, not from a field on
					// this screen.
					resetPassword(User_Common.getVerify(currContext).username,
							原密码, 新密码);
				}
			}
		});
	}

	/**
	 * newpassword is final so the success callback can reuse it for the re-login; a nonzero state
	 * shows the server's info text instead.
	 */
	public void resetPassword(final String user_name, String oldpassword,
			final String newpassword) {
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("oldpassword", oldpassword);
		params.put("newpassword", newpassword);

		new Connect(currContext).post(CommonUtily.url + "/User/resetPassword",
				params, new Connect.HttpListener() {

					@Override
					public void success(String result) {

						reset response = new reset();
						JsonHelper.JSON(response, result);
						if (response.state == 0) {
							// Logging in again with the new password refreshes the stored profile,
							// so the saved password matches the one the server now holds.
							loginInfo(user_name, newpassword);
						} else {

							UtilHelper.showToast(currContext,response.info);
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
	 * Opens no dialog of its own. On state 0 it parses the nested info into
	 * Activity_Login.UserInfo.Info, saves it, and closes; any other state does nothing visible.
	 */
	public void loginInfo(final String user_name, final String password) {
		HttpParams params = new HttpParams();
		params.put("user_name", user_name);
		params.put("password", password);
		new Connect(currContext).post(CommonUtily.url + "/User/loginInfo",
				params, new Connect.HttpListener() {

					@Override
					public void success(String result) {

						Activity_Login.UserInfo response = new Activity_Login.UserInfo();
						JsonHelper.JSON(response, result);
						if (response.state == 0) {
							Activity_Login.UserInfo.Info info = new Activity_Login.UserInfo.Info();
							JsonHelper.JSON(info, response.info);
							CommonUtily.SaveUserInfo(currContext, info,
									user_name, password);
							// Qualified with the activity because a plain finish() inside the
							// listener would call the listener's own finish callback.
							Activity_Update_Password.this.finish();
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

	@Override
	protected void _OnResume() {

	}

	/**
	 * Reply of /User/resetPassword; info holds the message toasted on failure.
	 */
	public static class reset {
		/** 状态码 */
		public int state;

		/** 提示信息 */
		public String info;

	}

}
