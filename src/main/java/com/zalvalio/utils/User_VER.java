/*
 * Ties the generic DbModel helper to User_Model.Verify rows, built from an Android Context.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

public class User_VER extends DbModel<User_Model.Verify> {

	public User_VER(Context context) {
		super(context);
	}
}
