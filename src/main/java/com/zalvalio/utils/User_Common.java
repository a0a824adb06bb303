/*
 * Reads the saved logins written by CommonUtily's Save methods. Each role table holds at most one
 * row, so findWhere("1=1") returns that row. getSearchInfo filters the history table in memory by
 * account.
 */
package com.zalvalio.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in member, hotel or village read from its table; an empty model when nobody of that
 * role is logged in, so callers can read its fields (username null) without a check.
 */
public class User_Common {

	public static User_Model.Verify getVerify(Context context) {
		User_Model.Verify v = new User_VER(context).findWhere("1=1");
		return v == null ? new User_Model.Verify() : v;
	}

	public static User_Model.HotelVerify getHotelVerify(Context context) {
		User_Model.HotelVerify v = new Hotel_VER(context).findWhere("1=1");
		return v == null ? new User_Model.HotelVerify() : v;
	}

	public static User_Model.GYVerify getGYVerify(Context context) {
		User_Model.GYVerify v = new GY_VER(context).findWhere("1=1");
		return v == null ? new User_Model.GYVerify() : v;
	}

	/** The search history of this user, oldest first. */
	public static List<User_Model.SearchInfo> getSearchInfo(Context context, String username, String password) {
		List<User_Model.SearchInfo> list = new ArrayList<User_Model.SearchInfo>();
		for (User_Model.SearchInfo info : new Search_VER(context).where("1=1")) {
			// TextUtils.equals treats two nulls as equal, so rows saved with no account match a
			// logged-out caller whose username and password are null.
			if (TextUtils.equals(info.username, username) && TextUtils.equals(info.password, password)) {
				list.add(info);
			}
		}
		return list;
	}
}
