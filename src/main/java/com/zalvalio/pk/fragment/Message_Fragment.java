/*
 * Shows unread counts for job applications, short-term rental applications and system messages,
 * and passes their total to the host. Request codes 1 to 3 fetch the counts. Codes 4 to 6 mark one
 * kind as read when its screen opens, and onSuccess maps both ranges onto the same three badge
 * views. Every reply of either kind recomputes the host's total from those views' text.
 */
package com.zalvalio.pk.fragment;

import Fast.Helper.JsonHelper;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.Activity_Message_Job;
import com.zalvalio.pk.activity.Activity_Message_System;
import com.zalvalio.pk.activity.Activity_Message_lease;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员消息: 职位申请/短租申请/系统消息 with their unread counts; opening one marks it read. The
 * host's tab badge shows the sum. Logged out, the counts are not asked for and a tap opens login.
 */
public class Message_Fragment extends MyFragment {
	private Activity_user activity;
	/**
	 * Set in onInit, so refresh does nothing before the view has been built.
	 */
	private boolean canLoadCount;

	@Override
	protected int setContentView() {
		return R.layout.fragment_message;
	}

	@Override
	protected void onInit(View view) {
		canLoadCount = true;
		__.setText(com.beltadex.amap.R.id.title, "消息");
		__.get(R.id.lin_left).setVisibility(View.GONE);
		getMessageCount();
		__.get("职位申请").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(1, Activity_Message_Job.class);
			}
		});
		__.get("短租申请").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(2, Activity_Message_lease.class);
			}
		});
		__.get("系统消息").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(3, Activity_Message_System.class);
			}
		});
	}

	private boolean isLogin() {
		// Logged in means a non-empty stored username.
		return !CommonUtily.isNull(User_Common.getVerify(currContext).username);
	}

	private void open(int type, Class<?> cls) {
		if (!isLogin()) {
			startActivity(new Intent(currContext, Activity_Login.class));
			return;
		}
		// The read request goes out without waiting for its reply before the message screen opens.
		removeMessageCount(type);
		startActivity(new Intent(currContext, cls));
	}

	private String user() {
		// Username and password are URL-encoded so characters such as & do not break the query
		// string.
		return "?user_name=" + Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password);
	}

	/**
	 * 消除消息
	 * @param type
	 */
	private void removeMessageCount(int type) {
		switch (type) {
		case 1:
			get_Request(Constants.url + "/User/readJobR" + user(), null, 4);
			break;
		case 2:
			get_Request(Constants.url + "/User/readApartmentR" + user(), null, 5);
			break;
		case 3:
			get_Request(Constants.url + "/User/readSysR" + user(), null, 6);
			break;
		}
	}

	/**
	 * 获取消息个数
	 */
	private void getMessageCount() {
		if (!isLogin())
			return;
		// 1.职位申请
		get_Request(Constants.url + "/User/getJobR" + user(), null, 1);
		// 2.短租申请
		get_Request(Constants.url + "/User/getApartmentR" + user(), null, 2);
		// 3.系统消息
		get_Request(Constants.url + "/User/getSysR" + user(), null, 3);
	}

	/**
	 * Indexes 0, 1 and 2 are job, rental and system. Count codes use code - 1 and read codes use
	 * code - 4, so codes 1 and 4 both reach the job badge.
	 */
	private static final int[] COUNT_IDS = { R.id.zhiwei_count, R.id.duanzu_count, R.id.xitong_count };

	@Override
	protected void onSuccess(String retult, int code) {
		LogUtils.LOGI("retult: " + retult);
		MessageCountEntity entity = new MessageCountEntity();
		JsonHelper.JSON(entity, retult);
		if (entity.state == 0 && code <= 3) {// 未读个数
			List<MessageCountEntity.MessageCount> list = new ArrayList<MessageCountEntity.MessageCount>();
			JsonHelper.JSON(list, MessageCountEntity.MessageCount.class, entity.info);
			// A zero or missing count leaves the badge as it was; only a non-zero count is shown
			// and written.
			if (!list.isEmpty() && list.get(0).Column1 != 0) {
				__.get(COUNT_IDS[code - 1]).setVisibility(View.VISIBLE);
				__.setText(COUNT_IDS[code - 1], list.get(0).Column1 + "");
			}
		} else if (entity.state == 0) {// 点后赦
			((TextView) __.get(COUNT_IDS[code - 4])).setText("0");
			__.get(COUNT_IDS[code - 4]).setVisibility(View.GONE);
		}
		// Needs all three badges to hold integer text, since Integer.parseInt throws on anything
		// else; with 3, 0 and 2 the host is told 5.
		activity.setNewsNumber(Integer.parseInt(__.getText(R.id.zhiwei_count))
				+ Integer.parseInt(__.getText(R.id.duanzu_count))
				+ Integer.parseInt(__.getText(R.id.xitong_count)));
	}

	public void refresh() {
		if (canLoadCount) {
			getMessageCount();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host has to be an Activity_user or this cast throws.
		this.activity = (Activity_user) activity;
	}

	/** 消息个数: info holds [{"Column1":n}] */
	public static class MessageCountEntity {
		public int state;
		public String info;

		public static class MessageCount {
			public int Column1;
		}
	}
}
