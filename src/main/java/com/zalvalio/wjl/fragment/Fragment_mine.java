/*
 * Builds the personal-center tab. It switches between logged-in and logged-out layouts and shows
 * the stored profile of the current user from User_Common. Most menu rows open their screen only
 * when a username exists and send the user to Activity_Login otherwise. The profile area is
 * rebuilt on every resume and after a login result, so it reflects changes made on other screens.
 * Logging out clears three local stores and then shows the login screen.
 */
package com.zalvalio.wjl.fragment;

import Fast.Dialog.BaseDialog;
import Fast.Helper.AppHelper;

import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.Activity_Login1;
import com.zalvalio.pk.activity.Activity_My_Collect;
import com.zalvalio.pk.activity.Activity_My_Job;
import com.zalvalio.pk.activity.Activity_My_lease;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.activity.Activity_feedback;
import com.zalvalio.wjl.activity.Activity_my_bankcard;
import com.zalvalio.wjl.activity.Activity_pseronalcenter;
import com.zalvalio.wjl.activity.Activity_setting;
import com.zalvalio.wjl.activity.Activity_sign;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

public class Fragment_mine extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		__.get(R.id.ll_editinfo).setOnClickListener(this);
		__.get(R.id.ll_mybank).setOnClickListener(this);
		__.get(R.id.ll_mybank).setOnClickListener(this);
		__.get(R.id.btn_left).setVisibility(View.GONE);
		__.get(R.id.ll_myparttime_job).setOnClickListener(this);
		__.get(R.id.ll_myduanzu).setOnClickListener(this);
		__.get(R.id.ll_mycollection).setOnClickListener(this);
		__.get(R.id.ll_feedback).setOnClickListener(this);
		__.get(R.id.ll_setting).setOnClickListener(this);
		__.get(R.id.ll_sign).setOnClickListener(this);
		// Asks for confirmation in a dialog before logging out. Cancel only hides the dialog.
		__.get("退出登录").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出登录确认对话框
				final BaseDialog dia = new BaseDialog(currContext,
						R.layout.dia_exit);
				dia.show();
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dia.hide();
							}
						});
				dia.currView.findViewById(R.id.queding).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The where clause "1=1" matches every row, so all user, hotel and
								// GY records are removed before the logout calls run.
								new User_VER(currContext).deleteWhere("1=1");
								new Hotel_VER(currContext).deleteWhere("1=1");
								new GY_VER(currContext).deleteWhere("1=1");
								AppHelper.logoutActivity(currContext);
								startActivity(new Intent(currContext,
										Activity_Login1.class));
								dia.hide();
							}
						});
			}
		});
	}

	@Override
	protected void onInit(View view) {
		__.setText(R.id.tv_mid, "个人中心");
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notlogin:
			Intent intent = new Intent(currContext, Activity_Login.class);
			// 启动页面
			startActivityForResult(intent, 2);
			break;

		case R.id.ll_editinfo:
			// An empty username counts as logged out, and the user is sent to the login screen
			// instead.
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_pseronalcenter.class);
			}
			break;
		case R.id.ll_feedback:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_feedback.class);
			}
			break;
		// Settings is the only row that opens without a login check.
		case R.id.ll_setting:
			startActivity(Activity_setting.class);
			break;
		case R.id.ll_mybank:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_my_bankcard.class);
			}
			break;
		case R.id.ll_myparttime_job:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_My_Job.class);
			}
			break;
		case R.id.ll_sign:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_sign.class);
			}
			break;
		case R.id.ll_myduanzu:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_My_lease.class);
			}
			break;
		case R.id.ll_mycollection:
			if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
				startActivity(Activity_Login.class);
			} else {
				startActivity(Activity_My_Collect.class);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理结果
		if (resultCode == 2) {
			LogUtils.LOGI("onActivityResult");
			refreshUserInfo();
		}
	}

	@Override
	public void onResume() {
		LogUtils.LOGI("onResume");
		super.onResume();
		// Refreshing here picks up profile edits and login changes made on other screens.
		refreshUserInfo();
	}

	private void refreshUserInfo() {
		// ll_notlogin gets its click listener only on this logged-out path, so its login shortcut
		// works only while it is visible.
		if (FastUtils.isNull(User_Common.getVerify(currContext).username)) {
			__.get(R.id.ll_notlogin).setVisibility(View.VISIBLE);
			__.get(R.id.ll_islogin).setVisibility(View.GONE);
			__.get(R.id.ll_notlogin).setOnClickListener(Fragment_mine.this);
			__.get("退出登录").setVisibility(View.GONE);
		} else {
			__.get(R.id.ll_islogin).setVisibility(View.VISIBLE);
			__.get(R.id.ll_notlogin).setVisibility(View.GONE);
			__.get("退出登录").setVisibility(View.VISIBLE);
		}
		LogUtils.LOGI("头像：" + Constants.url
				+ User_Common.getVerify(currContext).head_portrait);
		// The avatar URL is Constants.url followed by the stored head_portrait path.
		_imageHelper.displayImage(__.getImage(R.id.iv_header), Constants.url
				+ User_Common.getVerify(currContext).head_portrait, 400, 300,
				R.drawable.default_img);
		__.setText(R.id.tv_all_time, "累计完成"
				+ User_Common.getVerify(currContext).alltime + "小时");
		__.setText(R.id.neakname, User_Common.getVerify(currContext).nickname);
		// An age of 0 is shown as "--" rather than "0岁".
		if (User_Common.getVerify(currContext).age == 0) {
			__.setText(R.id.tv_arge, "--");
		} else {
			__.setText(R.id.tv_arge,
					User_Common.getVerify(currContext).age + "岁");
		}
		if (FastUtils.isNull(User_Common.getVerify(currContext).education)) {
			__.setText(R.id.tv_edu, "--");
		} else {
			__.setText(R.id.tv_edu,
					User_Common.getVerify(currContext).education);
		}
		// Calling equals on the literal also handles a null gender. Any value other than 男 or 女
		// hides the gender icon.
		if ("男".equals(User_Common.getVerify(currContext).gender)) {
			__.get(R.id.iv_sex).setVisibility(View.VISIBLE);
			__.setImageResource(R.id.iv_sex, R.drawable.ger_nan);
		} else if ("女".equals(User_Common.getVerify(currContext).gender)) {
			__.get(R.id.iv_sex).setVisibility(View.VISIBLE);
			__.setImageResource(R.id.iv_sex, R.drawable.ger_nv);
		} else {
			__.get(R.id.iv_sex).setVisibility(View.GONE);
		}
		LogUtils.LOGI("我的性别是 : " + User_Common.getVerify(currContext).gender);
	}
}
