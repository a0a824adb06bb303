/*
 * Table access for saved village logins, which CommonUtily.SaveGYInfo replaces and
 * User_Common.getGYVerify reads.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

/**
 * Persists User_Model.GYVerify rows (公寓(小区)登录信息); all storage behaviour comes from DbModel.
 */
public class GY_VER extends DbModel<User_Model.GYVerify> {

	public GY_VER(Context context) {
		super(context);
	}
}
