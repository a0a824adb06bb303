/*
 * Table access for saved hotel logins, which CommonUtily.SaveHotelInfo replaces and
 * User_Common.getHotelVerify reads.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

/**
 * Persists User_Model.HotelVerify rows (酒店登录信息); all storage behaviour comes from DbModel.
 */
public class Hotel_VER extends DbModel<User_Model.HotelVerify> {

	public Hotel_VER(Context context) {
		super(context);
	}
}
