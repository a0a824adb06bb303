/*
 * Runs the settings screen: clearing the cache after a confirm dialog, opening the about page,
 * changing the password and a push-notification switch. The switch's state is saved in preferences
 * and applied to JPush on every change. Callers that pass isHotel or isVillage as true get the
 * change-password rows hidden. onClick handles only back and change-password; the other rows have
 * their own listeners.
 */
package com.zalvalio.wjl.activity;

import Fast.Dialog.BaseDialog;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.application.MyApplication;
import com.zalvalio.pk.activity.About_Us;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.activity.Activity_Update_Password;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.ShareperferencesUtils;
import com.zalvalio.utils.User_Common;

public class Activity_setting extends MyActivity {

	@Override
	protected int setContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "设置");
	}

	@Override
	protected void setData() {
		// Both extras default to false. Either one being true hides both the password row and the
		// row above it.
		boolean isHotel = getIntent().getBooleanExtra("isHotel", false);
		boolean isVillage = getIntent().getBooleanExtra("isVillage", false);
		if(isHotel||isVillage){
			__.get(R.id.ll_change_password).setVisibility(View.GONE);
			__.get(R.id.ll_change_password_top).setVisibility(View.GONE);
		}
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_change_password).setOnClickListener(this);
		
		// The cache is deleted only from the confirm button; the cancel button just hides the
		// dialog. The prompt text is set after show, on the dialog's inflated view.
		__.get("清除缓存").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final BaseDialog dia = new BaseDialog(currContext, R.layout.dia_exit);
				dia.show();
				((TextView)dia.currView.findViewById(R.id.Tv)).setText("确定清除缓存信息吗？");
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dia.hide();
						
					}
				});
				dia.currView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						MyApplication.getInstance().deleteCurrAppCacheDir();
						dia.hide();
						showToast("缓存已清空");
					}
				});
				
			}
		});
		__.get(R.id.ll_version).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext,About_Us.class));
			}
		});

		((CheckBox) __.get("check")).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each change both stores the new state and resumes or stops push. The setChecked
				// call at the end of setData also reaches this listener if the saved value differs
				// from the box's current state, which re-saves and re-applies that same state.
				ShareperferencesUtils.updataNotifiState(currContext, isChecked);
				if (isChecked) {
					JPushInterface.resumePush(currContext);
				} else {
					JPushInterface.stopPush(currContext);
				}
			}
		});
		((CheckBox) __.get("check")).setChecked(ShareperferencesUtils.getNotifiState(currContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			this.finish();
			break;
		case R.id.ll_change_password:
			// A user with no stored username is sent to login instead of the password screen.
			if(CommonUtily.isNull(User_Common.getVerify(currContext).username)){
				startActivity(new Intent(currContext,Activity_Login.class));
			}else{
				startActivity(Activity_Update_Password.class);
			}
			
			break;
		default:
			break;
		}
	}
}
