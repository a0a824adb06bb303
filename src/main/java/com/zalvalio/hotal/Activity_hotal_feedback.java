/*
 * Feedback screen for a logged-in hotel. The right title button posts the name, contact and text
 * together with the saved hotel account to /Hotel/feedback. The screen closes only once the server
 * answers with state 0.
 */
package com.zalvalio.hotal;

import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 酒店-意见反馈
 */
public class Activity_hotal_feedback extends MyActivity {

	@Override
	protected int setContentView() {
		return R.layout.activity_yjfk;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "意见反馈");
		// The right title text is made visible, colored and relabelled so it can serve as the
		// submit button.
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		((TextView) __.get(R.id.tv_right)).setTextColor(getResources().getColor(R.color.app_color));
		((TextView) __.get(R.id.tv_right)).setText("提交");
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			post();
			break;
		default:
			break;
		}
	}

	private void post() {
		String str = __.getText("反馈内容");
		String contact_way = __.getText("联系方式");
		String name = __.getText("姓名");
		// Checks run in the order name, contact, content, and only the first missing field is
		// reported.
		if (FastUtils.isNull(name)) {
			showToast("您还没有姓名");
		} else if (FastUtils.isNull(contact_way)) {
			showToast("您还没有输入联系方式");
		} else if (FastUtils.isNull(str)) {
			showToast("您还没有输入反馈内容");
		} else {
			HttpParams data = new HttpParams();
			data.put("name", name);
			data.put("feedback_content", str);
			data.put("phone", contact_way);
			// The saved hotel row is read once for each field; both reads return the same saved
			// login.
			data.put("hotel_user_name", User_Common.getHotelVerify(currContext).username);
			data.put("password", User_Common.getHotelVerify(currContext).password);
			post_Request(Constants.url + "/Hotel/feedback", data, "正在提交", 1);
		}
	}

	@Override
	protected void onSuccess(String result, int code) {
		try {
			// Any state other than 0 leaves the screen open with no message; unparsable JSON is
			// only logged.
			if (new JSONObject(result).getInt("state") == 0) {
				showToast("提交成功");
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
