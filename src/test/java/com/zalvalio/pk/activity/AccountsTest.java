/*
 * Walks the account screens under Robolectric as a user would, and checks two kinds of outcome:
 * what the UI shows (toasts, result codes, started activities) and what was stored (AppServer
 * rows, the login records that User_Common reads back, the JPush alias and push state). Each test
 * first creates its own member through the Screens helpers so that tests do not share accounts.
 * Registration and password reset need a real SMS code, which withCode gets through code(); code()
 * polls an HTTP gateway until the message for that phone appears.
 */
package com.zalvalio.pk.activity;

import static com.zalvalio.Screens.*;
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

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.activity.Activity_user;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.application.MyApplication;
import com.zalvalio.utils.ShareperferencesUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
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
	/**
	 * Context used to read the saved login records through User_Common and the push state through
	 * JPushInterface.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void registerWithTheCodeTheGatewayReceivedThenLogIn() throws Exception {
		Activity_Login login = open(Activity_Login.class, null);
		// lin_right starts Activity_Regist for a result, and the request intent is kept so that
		// the same request can be answered once registration ends.
		login.findViewById(R.id.lin_right).performClick();
		ShadowActivity.IntentForResult toRegist = shadowOf(login).getNextStartedActivityForResult();
		Activity_Regist regist = open(Activity_Regist.class, toRegist.intent);
		withCode(regist, "13810000001", "abc123");
		tag(regist, "注册").performClick();
		// The register screen finishes only after the server replies, so the result can only be
		// read after this wait.
		until(regist::isFinishing);
		assertEquals("注册成功", toast());
		// Result code 1 is what the register screen returns on success. Feeding it back to the
		// login screen makes that screen log the new member in and finish with code 2.
		assertEquals(1, shadowOf(regist).getResultCode());
		shadowOf(login).receiveResult(toRegist.intent, 1, shadowOf(regist).getResultIntent());
		until(login::isFinishing);
		assertEquals(2, shadowOf(login).getResultCode());
		User_Model.Verify member = User_Common.getVerify(app);
		assertEquals("13810000001", member.username);
		// The saved user_id must be the id of the server row created for this phone, not a value
		// made up on the phone.
		assertEquals(AppServer.rows("user", "user_name", "13810000001").get(0).getInt("id"), member.user_id);
		assertEquals("13810000001", JPushInterface.getAlias(app));
	}

	@Test
	public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
		member("13810000002", "");
		Activity_Login login = open(Activity_Login.class, null);
		type(login, "手机号", "13810000002");
		type(login, "密码", "wrong1");
		tag(login, "登录").performClick();
		// The wrong-password refusal comes back from the server later, so the test waits for its
		// toast. The empty-phone check that follows is made on the phone, so its toast is checked
		// at once.
		until(() -> "账号或密码错误".equals(toast()));
		type(login, "手机号", "");
		type(login, "密码", "123456");
		tag(login, "登录").performClick();
		assertEquals("请输入手机号", toast());
		assertFalse(login.isFinishing());
		// Neither attempt may leave a saved member record behind.
		assertNull(User_Common.getVerify(app).username);
	}

	@Test
	public void hotelAndVillageLogInToTheirHomes() throws Exception {
		Activity_Login hotel = logInAs("酒店", "13900000001");
		// Once the hotel role is picked, the register link is hidden.
		assertEquals(View.GONE, hotel.findViewById(R.id.lin_right).getVisibility());
		assertEquals(Activity_hotal.class.getName(), started(hotel).getComponent().getClassName());
		// 13900000001 is the seeded hotel seller with id 1.
		assertEquals(1, User_Common.getHotelVerify(app).user_id);
		assertEquals("13900000001", User_Common.getHotelVerify(app).username);

		Activity_Login village = logInAs("小区", "13900000011");
		assertEquals(Activity_village.class.getName(), started(village).getComponent().getClassName());
		assertEquals(1, User_Common.getGYVerify(app).user_id);
		// Logging in as a village clears the hotel record, so only one role's record stays saved.
		assertNull(User_Common.getHotelVerify(app).username);
	}

	@Test
	public void findPasswordResetsIt() throws Exception {
		member("13810000003", "");
		Activity_FindPassWord find = open(Activity_FindPassWord.class, null);
		// The ampersand in the new password shows whether the value survives the request body
		// whole. The stored password only matches if it was not split as a form field separator.
		withCode(find, "13810000003", "new&456");
		tag(find, "提交").performClick();
		until(find::isFinishing);
		assertEquals("密码已重置", toast());
		assertEquals("new&456", AppServer.rows("user", "user_name", "13810000003").get(0).getString("password"));
		Activity_Login login = open(Activity_Login.class, null);
		type(login, "手机号", "13810000003");
		type(login, "密码", "new&456");
		tag(login, "登录").performClick();
		until(login::isFinishing);
		assertEquals("new&456", User_Common.getVerify(app).password);
	}

	@Test
	public void changePassword() throws Exception {
		// The member must be logged in so the change screen has a saved record whose password it
		// can check and update.
		login(member("13810000004", ""));
		Activity_Update_Password change = open(Activity_Update_Password.class, null);
		type(change, "原密码", "123456");
		type(change, "新密码", "new789");
		type(change, "确认密码", "new789");
		tag(change, "修改").performClick();
		until(change::isFinishing);
		assertEquals("new789", AppServer.rows("user", "user_name", "13810000004").get(0).getString("password"));
		// Both the server row and the password saved on the phone carry the new value.
		assertEquals("new789", User_Common.getVerify(app).password);
	}

	@Test
	public void settingsClearTheCacheAndSwitchPush() throws Exception {
		// With isHotel set, the change-password row is hidden.
		Activity_setting setting = open(Activity_setting.class, new Intent(app, Activity_setting.class).putExtra("isHotel", true));
		assertEquals(View.GONE, setting.findViewById(R.id.ll_change_password).getVisibility());
		// This file is put in the app's image directory so the test can tell whether clearing the
		// cache deletes it.
		File cached = new File(MyApplication.getInstance().getCurrImageDir(), "cached.png");
		assertTrue(cached.createNewFile());
		tag(setting, "清除缓存").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存信息吗？", ((TextView) dialog.findViewById(R.id.Tv)).getText().toString());
		dialog.findViewById(R.id.queding).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清空", toast());
		CheckBox push = tag(setting, "check");
		// Push starts switched on. Each click toggles the JPush stop state and the saved notify
		// flag together.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(ShareperferencesUtils.getNotifiState(app));
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
	}

	@Test
	public void logoutFromEachRoleReturnsToLogin1() throws Exception {
		login(member("13810000005", ""));
		// The mine tab sits at index 4 on the member home and at index 2 on the hotel and village
		// homes.
		logout(open(Activity_user.class, null), 4);
		login(AppServer.rows("hotel_seller", "id", "1").get(0));
		logout(open(Activity_hotal.class, null), 2);
		login(AppServer.rows("apartment_seller", "id", "1").get(0));
		logout(open(Activity_village.class, null), 2);

		Activity_Login1 login = open(Activity_Login1.class, null);
		type(login, "手机号", "13810000005");
		type(login, "密码", "123456");
		tag(login, "登录").performClick();
		until(login::isFinishing);
		assertEquals(Activity_user.class.getName(), started(login).getComponent().getClassName());
		assertEquals("13810000005", User_Common.getVerify(app).username);
	}

	/** Opens the mine tab, confirms 退出登录: every role's row is gone and Activity_Login1 is started. */
	private void logout(Activity home, int mineTab) {
		((TableIndicator) home.findViewById(R.id.table_indicator)).getChildView(mineTab).performClick();
		// Lets the tab switch attach its content before 退出登录 is looked up.
		idle();
		tag(home, "退出登录").performClick();
		// Logging out only happens after the confirm button in the dialog is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals(Activity_Login1.class.getName(), started(home).getComponent().getClassName());
		assertNull(User_Common.getVerify(app).username);
		assertNull(User_Common.getHotelVerify(app).username);
		assertNull(User_Common.getGYVerify(app).username);
	}

	/** Logs in on Activity_Login in that role (酒店 or 小区) with password 123456, until it starts the role's home. */
	private static Activity_Login logInAs(String role, String phone) throws Exception {
		Activity_Login login = open(Activity_Login.class, null);
		tag(login, role).performClick();
		type(login, "手机号", phone);
		type(login, "密码", "123456");
		tag(login, "登录").performClick();
		// Hotel and village logins start their home screen instead of finishing with a result, so
		// the wait is for any started activity.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** Types the phone, asks for the SMS code and types the one the gateway got, then the password twice. */
	private static void withCode(Activity screen, String phone, String password) throws Exception {
		type(screen, "手机号", phone);
		// The code has to be requested before it is read, because the SMS reaches the gateway only
		// after this click.
		tag(screen, "获取验证码").performClick();
		type(screen, "验证码", code(phone));
		type(screen, "密码", password);
		type(screen, "确认密码", password);
	}

	/** Waits for the SMS that reached the gateway for this number and reads its code. */
	private static String code(String phone) throws Exception {
		// A one-element array, because the lambda passed to until cannot assign a local variable.
		String[] sms = {""};
		until(() -> {
			// Each poll asks the gateway for this number's messages. An empty body means the SMS
			// has not arrived yet.
			try (InputStream in = new URL("http://xtx.telhk.cn:8080/sms.aspx?mobile=" + phone).openStream()) {
				sms[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				// The until predicate cannot throw checked exceptions, so failures are wrapped.
				throw new RuntimeException(e);
			}
			return !sms[0].isEmpty();
		});
		// Takes the digits after 验证码为：, so a body containing 验证码为：4821 yields "4821".
		Matcher m = Pattern.compile("验证码为：(\\d+)").matcher(sms[0]);
		// On a mismatch, the whole SMS body becomes the failure message.
		assertTrue(sms[0], m.find());
		return m.group(1);
	}
}
