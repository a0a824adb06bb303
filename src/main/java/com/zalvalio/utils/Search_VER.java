/*
 * Table access for search history rows, which User_Common.getSearchInfo reads and filters by
 * account.
 */
package com.zalvalio.utils;

import Fast.SQLite.DbModel;

import android.content.Context;

/**
 * Persists User_Model.SearchInfo rows (搜索历史); all storage behaviour comes from DbModel.
 */
public class Search_VER extends DbModel<User_Model.SearchInfo> {

	public Search_VER(Context context) {
		super(context);
	}
}
