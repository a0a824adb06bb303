/*
 * Hotel-side personal centre screen. It routes taps on the menu rows to their activities and
 * guards logout behind a confirmation dialog. Whenever the fragment resumes, or a child screen
 * returns result code 2, it rebinds the profile header from the stored hotel and user verification
 * records. Confirming logout empties three local stores, calls AppHelper.logoutActivity and only
 * then opens the login screen.
 */
package com.zalvalio.hotal;

import Fast.Dialog.BaseDialog;
import Fast.Helper.AppHelper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.activity.Activity_Login1;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_VER;
import com.zalvalio.wjl.activity.Activity_setting;
import com.zalvalio.wjl.utils.Constants;

/**
 * 酒店-我的中心
 */
public class Fragment_hotal_mine extends MyFragment {

	@Override
	protected int setContentView() {
		return R.layout.fragment_hotal_mine;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onInit(View view) {
		// Fills the shared header's middle title with the page caption.
		__.setText(R.id.tv_mid, "个人中心");
	}

	@Override
	protected void setData() {
		// These rows share this fragment's onClick, which picks the target activity by view id.
		__.get(R.id.ll_editinfo).setOnClickListener(this);
		__.get(R.id.ll_myshenhe).setOnClickListener(this);
		// Hides the back button because this screen sits at the top of the hotel section.
		__.get(R.id.btn_left).setVisibility(View.GONE);
		__.get(R.id.ll_feedback).setOnClickListener(this);
		__.get(R.id.ll_islogin).setOnClickListener(this);
		__.get(R.id.ll_setting).setOnClickListener(this);

		// The logout view is looked up by its text key rather than by id, and gets its own
		// listener instead of the shared onClick.
		__.get("退出登录").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap; each of its two buttons closes it with
				// hide().
				final BaseDialog dia = new BaseDialog(currContext, R.layout.dia_exit);
				dia.show();
				dia.currView.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dia.hide();
					}
				});
				dia.currView.findViewById(R.id.queding).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The condition "1=1" is true for every row, so all three local stores are
						// emptied before the login screen is started.
						new User_VER(currContext).deleteWhere("1=1");
						new Hotel_VER(currContext).deleteWhere("1=1");
						new GY_VER(currContext).deleteWhere("1=1");
						AppHelper.logoutActivity(currContext);
						startActivity(new Intent(currContext, Activity_Login1.class));
						dia.hide();
					}

				});
			}
		});
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_editinfo:
			startActivity(Activity_hotal_editinfo.class);
			break;
		case R.id.ll_myshenhe:// 我的审核
			startActivity(Activity_hotal_myshenhe.class);
			break;
		case R.id.ll_feedback:
			startActivity(Activity_hotal_feedback.class);
			break;

		case R.id.ll_setting:
			Intent intent = new Intent(currContext, Activity_setting.class);
			// Passes isHotel=true in the extras of the settings intent.
			intent.putExtra("isHotel", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 forces a rebind here; onResume rebinds unconditionally anyway.
		if (resultCode == 2) {
			refreshUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	/**
	 * 重新绑定数据
	 */
	private void refreshUserInfo() {
		// Always shows the logged-in block and the logout button, whatever the stored state.
		__.get(R.id.ll_islogin).setVisibility(View.VISIBLE);
		__.get(R.id.ll_notlogin).setVisibility(View.GONE);
		__.get("退出登录").setVisibility(View.VISIBLE);
		// star_number is parsed as an integer, so "3" lights stars 1 to 3.
		setStar(Integer.parseInt(User_Common.getHotelVerify(currContext).star_number));

		LogUtils.LOGI("头像："+ Constants.url + User_Common.getHotelVerify(currContext).cover_pics);
		// Image URL is Constants.url followed by cover_pics, loaded at 300x300 with default_img
		// shown until it arrives.
		_imageHelper.displayImage(__.getImage(R.id.iv_header), Constants.url + User_Common.getHotelVerify(currContext).cover_pics, 300, 300, R.drawable.default_img);
		__.setText(R.id.tv_all_time, "累计完成" + User_Common.getVerify(currContext).alltime + "小时");
		__.setText(R.id.neakname, User_Common.getHotelVerify(currContext).name);
		__.setText(R.id.tv_arge_edu, "" + User_Common.getVerify(currContext).area + "岁" + " " + User_Common.getVerify(currContext).education);
		// 男 selects ger_nan and 女 selects ger_nv; any other value, including an empty one, falls
		// back to ger_nan.
		if ("男".equals(User_Common.getVerify(currContext).gender)) {
			__.setImageResource(R.id.iv_sex, R.drawable.ger_nan);
		} else if ("女".equals(User_Common.getVerify(currContext).gender)) {
			__.setImageResource(R.id.iv_sex, R.drawable.ger_nv);
		} else {
			__.setImageResource(R.id.iv_sex, R.drawable.ger_nan);
		}

	}

	/**
	 * Lights stars 1 to number by walking the loop index through the switch. Values above 5 stop
	 * having an effect after star 5, and 0 or negative values light none. It only ever sets the
	 * lit image, so stars lit by an earlier call stay lit.
	 */
	private void setStar(int number) {
		for (int i = 1; i <= number; i++) {
			switch (i) {
			case 1:
				__.getImage("星星1").setImageResource(R.drawable.xj_mx);// 加载星级点亮
				break;
			case 2:
				__.getImage("星星2").setImageResource(R.drawable.xj_mx);
				break;
			case 3:
				__.getImage("星星3").setImageResource(R.drawable.xj_mx);
				break;
			case 4:
				__.getImage("星星4").setImageResource(R.drawable.xj_mx);
				break;
			case 5:
				__.getImage("星星5").setImageResource(R.drawable.xj_mx);
				break;

			default:
				break;
			}
		}
	}
}
