/*
 * Builds the personal-centre tab for a village account: it shows the stored avatar and name, and
 * each row opens a related screen. On every resume the avatar and name are read again from
 * User_Common.getGYVerify, so data saved elsewhere appears when the user comes back. Logging out
 * goes through a confirm dialog that wipes the three local login stores, ends the app's activities
 * through AppHelper and opens the login screen.
 */
package com.zalvalio.pk.village.fragment;

import Fast.Dialog.BaseDialog;
import Fast.Helper.AppHelper;

import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.About_Us;
import com.zalvalio.pk.activity.Activity_Login1;
import com.zalvalio.pk.village.activity.Activity_Update_UserInfo;
import com.zalvalio.pk.village.activity.Activity_YJFK;
import com.zalvalio.pk.village.activity.My_ShenHe;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.activity.Activity_setting;

public class Mine_Fragment extends MyFragment {
	
	/**
	 * Runs on every resume rather than only once in onInit, so a changed avatar or name shows
	 * without rebuilding the fragment.
	 */
	@Override
	public void _OnResume() {
		super._OnResume();
		// Size and default image are set before displayImage so this load uses them; the default
		// appears while loading or when the URL gives nothing.
		_imageHelper.setImageSize(300, 300);
		_imageHelper.setDefaultImageResId(R.drawable.default_img);
		// The avatar URL is CommonUtily.url followed by the stored cover_pics path.
		_imageHelper.displayImage(__.getImage("头像"), CommonUtily.url+ User_Common.getGYVerify(currContext).cover_pics);
		__.setText("酒店名称", User_Common.getGYVerify(currContext).name);
	}
	
	@Override
	protected int setContentView() {
		return R.layout.fragment_village_mine;
	}

	@Override
	protected void onInit(View view) {
		__.setText(com.beltadex.amap.R.id.title, "个人中心");
		// Hides the shared title bar's left slot, since this tab sits at the root.
		__.get(R.id.lin_left).setVisibility(View.GONE);
		
		__.get("修改资料").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext,Activity_Update_UserInfo.class));
			}
		});
		
		__.get("意见反馈").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext,Activity_YJFK.class));
			}
		});

		__.get("设置").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currContext, Activity_setting.class);
				// The isVillage flag tells Activity_setting that it was opened from the village
				// side.
				intent.putExtra("isVillage", true);
				startActivity(intent);
			}
		});

		__.get("关于我们").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext,About_Us.class));
			}
		});

		__.get("我的审核").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 我的审核
				startActivity(new Intent(currContext, My_ShenHe.class));
			}
		});

		__.get("退出登录").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭应用所有窗口并退出.
				// 清除缓存的登陆信息
				final BaseDialog dia = new BaseDialog(currContext,R.layout.dia_exit);
				// Nothing is cleared until the user confirms; quxiao only hides the dialog.
				dia.show();
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.hide();
					}
				});
				dia.currView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "1=1" condition matches every row, so all cached user, hotel and GY
						// login records are deleted.
						new User_VER(currContext).deleteWhere("1=1");
						new Hotel_VER(currContext).deleteWhere("1=1");
						new GY_VER(currContext).deleteWhere("1=1");
						// Activities are closed through AppHelper before the login screen starts,
						// so that screen is left as the new entry point.
						AppHelper.logoutActivity(currContext);
						startActivity(new Intent(currContext, Activity_Login1.class));
						dia.hide();
					}
				});
			}
		});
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

	@Override
	protected void onRefresh() {
	}
}
