package com.zalvalio.pk.village.fragment;

import Fast.Helper.JsonHelper;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.fragment.Message_Fragment;
import com.zalvalio.pk.village.activity.Activity_Village_Message_System;
import com.zalvalio.pk.village.activity.Activity_Village_Message_lease;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Message_Village_Fragment extends MyFragment {

	private boolean canLoadCount;
	private Activity_village activity;

	@Override
	protected int setContentView() {
		return R.layout.fragment_village_message;
	}

	@Override
	protected void onInit(View root) {
		canLoadCount = true;
		__.setText(com.beltadex.amap.R.id.title, "消息");
		__.get(R.id.lin_left).setVisibility(View.GONE);

		getMessageCount();
		__.get("短租申请").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMessageCount(1);
				startActivity(new Intent(currContext,
						Activity_Village_Message_lease.class));
			}
		});

		__.get("系统消息").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMessageCount(2);
				startActivity(new Intent(currContext,
						Activity_Village_Message_System.class));
			}
		});
	}

	private void removeMessageCount(int type) {
		switch (type) {
		case 1:
			get_Request(Constants.url + "/Apartment/readApply?apartment_user_name="
					+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&password="
					+ Uri.encode(User_Common.getGYVerify(currContext).password), null, 3);
			break;
		case 2:
			get_Request(Constants.url + "/Apartment/readSysR?apartment_user_name="
					+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&password="
					+ Uri.encode(User_Common.getGYVerify(currContext).password), null, 4);
			break;

		default:
			break;
		}
	}

	private void getMessageCount() {
		// 短租申请消息
		get_Request(Constants.url + "/Apartment/getAllApplyListCount?apartment_user_name="
				+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getGYVerify(currContext).password) + "&pageSize=0&pageIndex=0", null, 1);
		// 系统消息
		get_Request(Constants.url + "/Apartment/getSysR?apartment_user_name="
				+ Uri.encode(User_Common.getGYVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getGYVerify(currContext).password), null, 2);
	}

	@Override
	protected void onSuccess(String retult, int code) {
		LogUtils.LOGI("retult: " + retult);
		switch (code) {
		case 1: // 短租申请消息
			try {
				JSONObject json = new JSONObject(retult);
				int total = json.getInt("total");
				if (total != 0) {
					__.get(R.id.duanzu_count).setVisibility(View.VISIBLE);
					__.setText(R.id.duanzu_count, total + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 2: // 系统消息
		{
			Message_Fragment.MessageCountEntity countEntity = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(countEntity, retult);
			if (countEntity.state == 0) {
				ArrayList<Message_Fragment.MessageCountEntity.MessageCount> list = new ArrayList<Message_Fragment.MessageCountEntity.MessageCount>();
				JsonHelper.JSON(list, Message_Fragment.MessageCountEntity.MessageCount.class, countEntity.info);
				if (!list.isEmpty() && list.get(0).Column1 != 0) {
					__.get(R.id.xitong_count).setVisibility(View.VISIBLE);
					__.setText(R.id.xitong_count, list.get(0).Column1 + "");
				}
			}
		}
			break;
		case 3: // 更新短租申请消息数量
		{
			Message_Fragment.MessageCountEntity countEntity = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(countEntity, retult);
			if (countEntity.state == 0) {
				((TextView) __.get(R.id.duanzu_count)).setText("0");
				__.get(R.id.duanzu_count).setVisibility(View.GONE);
			}
		}
			break;
		case 4: // 更新系统消息数量
		{
			Message_Fragment.MessageCountEntity countEntity = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(countEntity, retult);
			if (countEntity.state == 0) {
				((TextView) __.get(R.id.xitong_count)).setText("0");
				__.get(R.id.xitong_count).setVisibility(View.GONE);
			}
		}
			break;
		default:
			break;
		}
		activity.setNewsNumber(Integer.parseInt(__.getText(R.id.duanzu_count)) + Integer.parseInt(__.getText(R.id.xitong_count)));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void setData() {
	}

	public void refresh() {
		if (canLoadCount) {
			getMessageCount();
		}
	}

	@Override
	protected void onRefresh() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (Activity_village) activity;
	}

}
