/*
 * Builds the same three-kind login screen and sends the same three loginInfo requests, but parses
 * replies with the classes nested in Activity_Login rather than declaring its own. Member login
 * here opens Activity_user and finishes, so every account kind ends on a home screen instead of
 * returning a result. state, set by the kind rows, chooses the endpoint, and a registration that
 * returns result 1 logs in as a member straight away.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.AppHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.utils.User_VER;

import java.util.Set;

public class Activity_Login1 extends BaseActivity {

	/**
	 * Only the login button reads this; _OnActivityResult always takes the member path.
	 */
	public int state = 0;// 0 会员。1 酒店 2 小区
	/**
	 * Expects the register screen, started with request code 1, to return result code 1 with
	 * username and password extras; anything else does nothing.
	 */
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1 && data != null) {
			String username = data.getStringExtra("username");
			String password = data.getStringExtra("password");
			loginInfo(username, password);
		}
	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_login);
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "登录");
		__.get(R.id.lin_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened for a result so that a finished registration signs in without retyping.
				Intent mIntent = new Intent(new Intent(currContext, Activity_Regist.class));
				startActivityForResult(mIntent, 1);
			}
		});
		__.get("忘记密码").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(currContext, Activity_FindPassWord.class));
			}
		});
		// Tapping a kind row changes only state and the icons; no request is sent until the login
		// button is pressed.
		__.get("会员").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = 0;
				setcolor(1,0,0);
			}
		});
		__.get("酒店").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = 1;
				setcolor(0,1,0);
			}
		});
		__.get("小区").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				state = 2;
				setcolor(0,0,1);
			}
		});
		__.get("登录").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing phone number is reported before a missing password, and either stops
				// the click with no request.
				String 手机号 = __.getText("手机号");
				String 密码 = __.getText("密码");
				if (CommonUtily.isNull(手机号)) {
					UtilHelper.showToast(currContext, "请输入手机号");
					return;
				} else if (CommonUtily.isNull(密码)) {
					UtilHelper.showToast(currContext, "请输入密码");
					return;
				}else if (state == 1){
					loginInfo_Hotel(手机号, 密码);
				}else  if (state == 2){
					loginInfo_GY(手机号, 密码);
				}else
				{
					loginInfo(手机号, 密码);
				}

			}
		});

	}
	/**
	 * Member login: on state 0 the account is stored, the other two kinds' stores are emptied with
	 * an always-true condition, the alias is set, and Activity_user opens before this screen
	 * finishes.
	 */
	public void loginInfo(final String user_name, final String password) {
		UtilHelper.showProgrssDialog(currContext, "正在登录");// 显示进度对话框

		new Connect(currContext).get(CommonUtily.url + "/User/loginInfo?user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						// Activity_Login's nested classes are shared here, so a field change there
						// alters what this parse fills.
						Activity_Login.UserInfo result = new Activity_Login.UserInfo();
						JsonHelper.JSON(result, json);
						if (result.state == 0) {

							Activity_Login.UserInfo.Info info = new Activity_Login.UserInfo.Info();
							JsonHelper.JSON(info, result.info);
							CommonUtily.SaveUserInfo(currContext, info, user_name, password);
							new GY_VER(currContext).deleteWhere("1=1");
							new Hotel_VER(currContext).deleteWhere("1=1");
							// Logs only the label; the alias outcome is logged later by setAlias's
							// callback.
							LogUtils.LOGI(" 极光别名：" );
							setAlias(user_name);
							// Starting the next screen before finish keeps the task from being
							// left without a screen during the switch.
							startActivity(new Intent(currContext, Activity_user.class));
							Activity_Login1.this.finish();
						} else {
							UtilHelper.showToast(currContext, "账号或密码错误");
						}
					}

					@Override
					public void progress(int progress, int countsize) {
					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String error) {
						UtilHelper.showToast(currContext, "账号或密码错误");
					}
				});

	

	}
	
	/**
	 * The alias is the raw user name typed or registered; the callback result is logged and
	 * otherwise ignored.
	 */
	public void setAlias(String user_name) {
		// 设置极光推送别名
		JPushInterface.setAlias(currContext, user_name, new TagAliasCallback(){

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogUtils.LOGI(" 极光别名：" + arg0+ " arg1:"+arg1);
				
			}
			});
	}
	/**
	 * Hotel login: a state other than 0, or a failed request, leaves the user here with the
	 * wrong-account toast.
	 */
	public void loginInfo_Hotel(final String user_name, final String password) {
		UtilHelper.showProgrssDialog(currContext, "正在登录");// 显示进度对话框

		new Connect(currContext).get(CommonUtily.url + "/Hotel/loginInfo?hotel_user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						// The response arrives in a wrapper whose info text is decoded again into
						// Activity_Login.Info_Hotel.Info.
						Activity_Login.Info_Hotel result = new Activity_Login.Info_Hotel();
						JsonHelper.JSON(result, json);
						if (result.state == 0) {

							Activity_Login.Info_Hotel.Info info = new Activity_Login.Info_Hotel.Info();
							JsonHelper.JSON(info, result.info);
							CommonUtily.SaveHotelInfo(currContext, info, user_name, password);
							new User_VER(currContext).deleteWhere("1=1");
							new GY_VER(currContext).deleteWhere("1=1");
							setAlias(user_name);

							startActivity(new Intent(currContext, Activity_hotal.class));
							AppHelper.logoutActivity(currContext);
						} else {
							UtilHelper.showToast(currContext, "账号或密码错误");
						}
					}

					@Override
					public void progress(int progress, int countsize) {
					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String error) {
						UtilHelper.showToast(currContext, "账号或密码错误");
					}
				});

	}
	
	
	
	/**
	 * Community login: success saves through SaveGYInfo, empties User_VER and Hotel_VER, and
	 * starts Activity_village.
	 */
	public void loginInfo_GY(final String user_name, final String password) {
		UtilHelper.showProgrssDialog(currContext, "正在登录");// 显示进度对话框

		new Connect(currContext).get(CommonUtily.url + "/Apartment/loginInfo?apartment_user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String json) {
						Activity_Login.loginInfo_GY result = new Activity_Login.loginInfo_GY();
						JsonHelper.JSON(result, json);
						if (result.state == 0) {

							Activity_Login.loginInfo_GY.Info info = new Activity_Login.loginInfo_GY.Info();
							JsonHelper.JSON(info, result.info);
							CommonUtily.SaveGYInfo(currContext, info, user_name, password);
							new User_VER(currContext).deleteWhere("1=1");
							new Hotel_VER(currContext).deleteWhere("1=1");
							setAlias(user_name);

							startActivity(new Intent(currContext, Activity_village.class));
							AppHelper.logoutActivity(currContext);
							
							
						} else {
							UtilHelper.showToast(currContext, "账号或密码错误");
						}
					}

					@Override
					public void progress(int progress, int countsize) {
					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String error) {
						UtilHelper.showToast(currContext, "账号或密码错误");
					}
				});

	}
	
	
	

	@Override
	protected void _OnResume() {

	}
	/**
	 * Example: setcolor(1,0,0) from the member row shows register and forgot-password, sets i1 to
	 * sel and sets i2 and i3 to nor.
	 */
	public void setcolor(int a, int b, int c){
		if (a == 0) {
			hideLayout();
			__.setImageResource("i1", R.drawable.nor);
			
		}
		else
		{
			showLayout();
			__.setImageResource("i1", R.drawable.sel);
		}
		if (b == 0) {
			__.setImageResource("i2", R.drawable.nor);
		}else
		{
			__.setImageResource("i2", R.drawable.sel);
		}
		if (c == 0) {
			__.setImageResource("i3", R.drawable.nor);
		}else
		{
			__.setImageResource("i3", R.drawable.sel);
		}
		
		
	}
	/**
	 * A view set to GONE takes no taps, so the listeners from _OnInit stop firing while the hotel
	 * or community kind is chosen.
	 */
	private void hideLayout() {
		__.get(R.id.lin_right).setVisibility(View.GONE);
		__.get("忘记密码").setVisibility(View.GONE);
	}

	private void showLayout() {
		__.get(R.id.lin_right).setVisibility(View.VISIBLE);
		__.get("忘记密码").setVisibility(View.VISIBLE);
		
	}
}
