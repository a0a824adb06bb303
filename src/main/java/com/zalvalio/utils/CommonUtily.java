/*
 * Shared static helpers. Saving a login copies the login answer into the role's model by
 * reflection over its public fields, then stores it as the only row of that role's table, which
 * User_Common reads back. isMobile accepts 11 digits starting 13 to 19. The date helpers use the
 * device clock and the default calendar.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The server address, input checks, the saving of the logged-in member, hotel or village, dates,
 * and the fields Activity_Regist / Activity_FindPassWord post to the SMS gateway.
 */
public class CommonUtily {

	/** 服务器地址: the same value as Constants.url */
	public static final String url = Constants.url;

	/** 短信接口参数 (no account is configured here: userid, account and password stay empty) */
	public static String action = "send";
	public static String userid = "";
	public static String account = "";
	public static String password = "";
	public static String sendTime = "";
	public static String taskName = "";
	public static String checkcontent = "0";
	public static String mobilenumber = "1";
	public static String countnumber = "1";
	public static String telephonenumber = "0";

	public static boolean isNull(String s) {
		return FastUtils.isNull(s);
	}

	/** 11位手机号, 以1开头 */
	public static boolean isMobile(String s) {
		// Example: 13812345678 matches; 12812345678 fails on the second digit, and a 10- or
		// 12-digit string fails on length, since matches needs the whole string.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 保存登录的会员 (one row: the previous one is replaced) */
	public static void SaveUserInfo(Context context, Activity_Login.UserInfo.Info info, String user, String pwd) {
		replace(new User_VER(context), copy(info, new User_Model.Verify(), user, pwd));
	}

	/** 保存登录的酒店 */
	public static void SaveHotelInfo(Context context, Activity_Login.Info_Hotel.Info info, String user, String pwd) {
		replace(new Hotel_VER(context), copy(info, new User_Model.HotelVerify(), user, pwd));
	}

	/** 保存登录的公寓(小区) */
	public static void SaveGYInfo(Context context, Activity_Login.loginInfo_GY.Info info, String user, String pwd) {
		replace(new GY_VER(context), copy(info, new User_Model.GYVerify(), user, pwd));
	}

	/** One row per role: the saved login replaces the previous one. */
	private static <T> void replace(DbModel<T> db, T row) {
		// Deleting every row first keeps at most one saved login per role.
		db.deleteWhere("1=1");
		db.save(row);
	}

	/**
	 * Copies the login answer's public fields into the same-named fields of the row; username and
	 * password are the account's own.
	 */
	private static <T> T copy(Object from, T to, String user, String pwd) {
		// Only the row's public fields are visited; fields the answer has but the row lacks are
		// ignored.
		for (Field f : to.getClass().getFields()) {
			try {
				String name = f.getName();
				// A field such as name takes from.name, while username and password always take
				// user and pwd. Same-named fields must have compatible types, or set throws
				// IllegalArgumentException, which this loop does not catch.
				f.set(to, name.equals("username") ? user : name.equals("password") ? pwd : from.getClass().getField(name).get(from));
			} catch (NoSuchFieldException | IllegalAccessException e) {
				// the answer has no such field (e.g. the row's own id)
			}
		}
		return to;
	}

	/** 当前日期 yyyy-MM-dd */
	public static String nowtime1() {
		// Locale.CHINA fixes the formatting; the default time zone decides which day it is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 今天星期几, e.g. 星期一 */
	public static String StringData() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the string from 日; e.g.
		// Wednesday is 4, giving 三.
		return "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
	}
}
