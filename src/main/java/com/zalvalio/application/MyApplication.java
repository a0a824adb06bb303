/*
 * At start the framework calls _OnInit, which names the app, takes its caption from resources and
 * its server from Constants.url, and names the SQLite database.
 */
package com.zalvalio.application;

import Fast.Activity.BaseApplication;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.wjl.utils.Constants;

/**
 * The app's Application: names the app's directories, its caption and server, and keeps the
 * local database (the logged-in users, the search history) in the app's own database folder.
 */
public class MyApplication extends BaseApplication {

	@Override
	protected void _OnInit() {
		setAppName("TaoGongWang");
		setAppCaption(getString(R.string.app_name));
		setHost(Constants.url);
		setSqliteDbName("TaoGongWang");
		setSqliteDbFrom(0);
	}
}
