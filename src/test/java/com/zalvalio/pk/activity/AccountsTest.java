package com.zalvalio.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvalio.Screens;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.application.MyApplication;
import com.zalvalio.utils.GY_VER;
import com.zalvalio.utils.Hotel_VER;
import com.zalvalio.utils.ShareperferencesUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;
import com.zalvalio.view.TableIndicator;
import com.zalvalio.wjl.activity.Activity_setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/** Accounts through their screens: register, the three logins, find and change password, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void registerWithTheCodeTheGatewayReceivedThenLogIn() throws Exception {
		Activity_Login login = Screens.open(Activity_Login.class, null);
		login.findViewById(R.id.lin_right).performClick();
		ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		Activity_Regist regist = Screens.open(Activity_Regist.class, toRegist.intent);
		type(regist, "手机号", "13810000001");
		Screens.tag(regist, "获取验证码").performClick();
		type(regist, "验证码", code("13810000001"));
		type(regist, "密码", "abc123");
		type(regist, "确认密码", "abc123");
		Screens.tag(regist, "注册").performClick();
		Screens.until(regist::isFinishing);
		assertEquals("注册成功", Screens.toast());
		assertEquals(1, shadowOf(regist).getResultCode());
		shadowOf(login).receiveResult(toRegist.intent, 1, shadowOf(regist).getResultIntent());
		Screens.until(login::isFinishing);
		assertEquals(2, shadowOf(login).getResultCode());
		User_Model.Verify member = User_Common.getVerify(app);
		assertEquals("13810000001", member.username);
		assertEquals(AppServer.rows("user", "user_name", "13810000001").get(0).getInt("id"), member.user_id);
		assertEquals("13810000001", JPushInterface.getAlias(app));
	}

	@Test
	public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
		member("13810000002", "abc123");
		Activity_Login login = Screens.open(Activity_Login.class, null);
		type(login, "手机号", "13810000002");
		type(login, "密码", "wrong1");
		Screens.tag(login, "登录").performClick();
		Screens.until(() -> "账号或密码错误".equals(Screens.toast()));
		type(login, "手机号", "");
		type(login, "密码", "abc123");
		Screens.tag(login, "登录").performClick();
		assertEquals("请输入手机号", Screens.toast());
		assertFalse(login.isFinishing());
		assertNull(User_Common.getVerify(app).username);
	}

	@Test
	public void hotelAndVillageLogInToTheirHomes() throws Exception {
		Activity_Login login = Screens.open(Activity_Login.class, null);
		Screens.tag(login, "酒店").performClick();
		assertEquals(View.GONE, login.findViewById(R.id.lin_right).getVisibility());
		type(login, "手机号", "13900000001");
		type(login, "密码", "123456");
		Screens.tag(login, "登录").performClick();
		Screens.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(Activity_hotal.class.getName(), Screens.started(login).getComponent().getClassName());
		assertEquals(1, User_Common.getHotelVerify(app).user_id);
		assertEquals("13900000001", User_Common.getHotelVerify(app).username);

		Activity_Login village = Screens.open(Activity_Login.class, null);
		Screens.tag(village, "小区").performClick();
		type(village, "手机号", "13900000011");
		type(village, "密码", "123456");
		Screens.tag(village, "登录").performClick();
		Screens.until(() -> shadowOf(village).peekNextStartedActivity() != null);
		assertEquals(Activity_village.class.getName(), Screens.started(village).getComponent().getClassName());
		assertEquals(1, User_Common.getGYVerify(app).user_id);
		assertNull(User_Common.getHotelVerify(app).username);
	}

	@Test
	public void findPasswordResetsIt() throws Exception {
		member("13810000003", "abc123");
		Activity_FindPassWord find = Screens.open(Activity_FindPassWord.class, null);
		type(find, "手机号", "13810000003");
		Screens.tag(find, "获取验证码").performClick();
		type(find, "验证码", code("13810000003"));
		type(find, "密码", "new456");
		type(find, "确认密码", "new456");
		Screens.tag(find, "提交").performClick();
		Screens.until(find::isFinishing);
		assertEquals("密码已重置", Screens.toast());
		assertEquals("new456", AppServer.rows("user", "user_name", "13810000003").get(0).getString("password"));
	}

	@Test
	public void changePassword() throws Exception {
		logIn("13810000004", "abc123");
		Activity_Update_Password change = Screens.open(Activity_Update_Password.class, null);
		type(change, "原密码", "abc123");
		type(change, "新密码", "new789");
		type(change, "确认密码", "new789");
		Screens.tag(change, "修改").performClick();
		Screens.until(change::isFinishing);
		assertEquals("new789", AppServer.rows("user", "user_name", "13810000004").get(0).getString("password"));
		assertEquals("new789", User_Common.getVerify(app).password);
	}

	@Test
	public void settingsClearTheCacheAndSwitchPush() throws Exception {
		Activity_setting setting = Screens.open(Activity_setting.class, new Intent(app, Activity_setting.class).putExtra("isHotel", true));
		assertEquals(View.GONE, setting.findViewById(R.id.ll_change_password).getVisibility());
		File cached = new File(MyApplication.getInstance().getCurrImageDir(), "cached.png");
		assertTrue(cached.createNewFile());
		Screens.tag(setting, "清除缓存").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存信息吗？", ((TextView) dialog.findViewById(R.id.Tv)).getText().toString());
		dialog.findViewById(R.id.queding).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清空", Screens.toast());
		CheckBox push = Screens.tag(setting, "check");
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(ShareperferencesUtils.getNotifiState(app));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void logoutFromEachRoleReturnsToLogin1() throws Exception {
		logIn("13810000005", "abc123");
		logout(Screens.open(Activity_user.class, null), 4);
		User_Model.HotelVerify hotel = new User_Model.HotelVerify();
		hotel.user_id = 1;
		hotel.username = "13900000001";
		hotel.star_number = "4";
		new Hotel_VER(app).save(hotel);
		logout(Screens.open(Activity_hotal.class, null), 2);
		User_Model.GYVerify village = new User_Model.GYVerify();
		village.user_id = 1;
		village.username = "13900000011";
		new GY_VER(app).save(village);
		logout(Screens.open(Activity_village.class, null), 2);

		Activity_Login1 login = Screens.open(Activity_Login1.class, null);
		type(login, "手机号", "13810000005");
		type(login, "密码", "abc123");
		Screens.tag(login, "登录").performClick();
		Screens.until(login::isFinishing);
		assertEquals(Activity_user.class.getName(), Screens.started(login).getComponent().getClassName());
		assertEquals("13810000005", User_Common.getVerify(app).username);
	}

	/** Opens the mine tab, confirms 退出登录: every role's row is gone and Activity_Login1 is started. */
	private void logout(Activity home, int mineTab) {
		((TableIndicator) home.findViewById(R.id.table_indicator)).getChildView(mineTab).performClick();
		Screens.idle();
		Screens.tag(home, "退出登录").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals(Activity_Login1.class.getName(), Screens.started(home).getComponent().getClassName());
		assertNull(User_Common.getVerify(app).username);
		assertNull(User_Common.getHotelVerify(app).username);
		assertNull(User_Common.getGYVerify(app).username);
	}

	private static void type(Activity screen, String tag, String text) {
		((TextView) Screens.tag(screen, tag)).setText(text);
	}

	/** A member account on the stand-in, made by its own register path. */
	private static void member(String phone, String password) throws Exception {
		AppServer.Call call = new AppServer.Call();
		call.p.put("user_name", phone);
		call.p.put("password", password);
		AppServer.PATHS.get("/User/register").answer(call);
	}

	/** A member on the stand-in, saved as the logged-in one. */
	private void logIn(String phone, String password) throws Exception {
		member(phone, password);
		User_Model.Verify row = new User_Model.Verify();
		row.user_id = AppServer.rows("user", "user_name", phone).get(0).getInt("id");
		row.username = phone;
		row.password = password;
		new User_VER(app).save(row);
	}

	/** Waits for the SMS that reached the gateway for this number and reads its code. */
	private static String code(String phone) throws Exception {
		String[] sms = {""};
		Screens.until(() -> {
			try (InputStream in = new URL("http://xtx.telhk.cn:8080/sms.aspx?mobile=" + phone).openStream()) {
				sms[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return !sms[0].isEmpty();
		});
		Matcher m = Pattern.compile("验证码为：(\\d+)").matcher(sms[0]);
		assertTrue(sms[0], m.find());
		return m.group(1);
	}
}
