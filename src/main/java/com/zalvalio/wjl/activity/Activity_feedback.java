/*
 * Shows a feedback form and sends it to the server. initView turns the right header label into a
 * submit control. Tapping it runs post, which checks name, contact and content in that order. When
 * all are filled, post sends them together with the stored account name and password. The screen
 * closes only when the reply carries state 0.
 */
package com.zalvalio.wjl.activity;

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

/**
 * 意见反馈
 */
public class Activity_feedback extends MyActivity {
	@Override
	protected int setContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "意见反馈");
		
		// The right header label is made visible and relabelled so it serves as the submit button;
		// its taps arrive through ll_right, which setData wires up.
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		((TextView)__.get(R.id.tv_right)).setTextColor(getResources().getColor(R.color.app_color));
		((TextView)__.get(R.id.tv_right)).setText("提交");

	}

	@Override
	protected void setData() {
		// Both header containers report to this activity's onClick, which dispatches on the view
		// id.
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
	}

	private void post() {
		String url = Constants.url + "/User/feedback";
		HttpParams data = new HttpParams();

		String feedback_content = __.getText("反馈内容");
		String phone = __.getText("联系方式");
		String name = __.getText("姓名");
		// Only the first field flagged by FastUtils.isNull is reported, checked as name, then
		// phone, then content, and nothing is sent until all three pass.
		if(FastUtils.isNull(name)) {
			showToast("您还没有姓名");
		}else if(FastUtils.isNull(phone)) {
			showToast("您还没有输入联系方式");
		}else if(FastUtils.isNull(feedback_content)) {
			showToast("您还没有输入反馈内容");
		}else {
		
			data.put("name", name);
			data.put("feedback_content", feedback_content);
			data.put("phone", phone);
			// The credentials come from the User_Common verify record and are sent with every
			// submission.
			data.put("user_name", User_Common.getVerify(currContext).username);
			data.put("password", User_Common.getVerify(currContext).password);
			
			new Connect(currContext).post(url, data,new Connect.HttpListener() {

				@Override
				public void success(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// Any state other than 0, a body that is not JSON, or a failed request
						// leaves the form open with no message, since fail and finish are empty.
						if (state == 0) {
							showToast("提交成功");
							// The activity's finish must be qualified here, because inside the
							// listener an unqualified finish() would call the listener's own empty
							// finish callback.
							Activity_feedback.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void progress(int bytesWritten, int totalSize) {
					
				}
				
				@Override
				public void finish() {
					
				}
				
				@Override
				public void fail(int errorNo, String message) {
					
				}
			});
		}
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
}
