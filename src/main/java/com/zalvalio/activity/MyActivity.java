/*
 * Base for screens built in three steps that _OnInit runs in order: layout id, view lookup, data
 * binding. Each request is sent through a new Connect with a RequestListener that carries the
 * caller's code back into onSuccess or onFail, both empty by default so a subclass overrides only
 * what it uses.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseActivity;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

/**
 * Template of the app's screens: _OnInit sets the layout from setContentView(), then runs
 * initView() and setData(). get_Request/post_Request send through Connect and hand the answer to
 * onSuccess (status 200) or onFail, tagged with the caller's request code.
 */
public abstract class MyActivity extends BaseActivity implements View.OnClickListener {

	/** 布局id */
	protected abstract int setContentView();

	/** 初始化控件 */
	protected abstract void initView();

	/** 绑定数据与监听 */
	protected abstract void setData();

	@Override
	protected void _OnInit() {
		// The layout is set first so initView can find the views in it.
		setContentView(setContentView());
		initView();
		setData();
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** GET请求，结果回调onSuccess/onFail */
	protected void get_Request(String url, HttpParams params, int code) {
		// No dialog is shown for GET, so its listener hides nothing.
		new Connect(currContext).get(url, params, new RequestListener(code, false));
	}

	/** POST请求，请求期间显示进度对话框msg */
	protected void post_Request(String url, HttpParams params, String msg, int code) {
		// Shown before sending; the listener's finish hides it when the request ends.
		showProgrssDialog(msg);
		new Connect(currContext).post(url, params, new RequestListener(code, true));
	}

	/** 请求成功 */
	protected void onSuccess(String result, int code) {
	}

	/** 请求失败 */
	protected void onFail(int resultCode, String result, int code) {
	}

	/**
	 * One listener per request, so requests running at the same time keep their codes apart.
	 */
	private class RequestListener implements Connect.HttpListener {
		private final int code;
		private final boolean progress;

		RequestListener(int code, boolean progress) {
			this.code = code;
			this.progress = progress;
		}

		/**
		 * Upload progress is not passed on.
		 */
		@Override
		public void progress(int bytesWritten, int totalSize) {
		}

		@Override
		public void success(String result) {
			onSuccess(result, code);
		}

		@Override
		public void fail(int statusCode, String result) {
			onFail(statusCode, result, code);
		}

		@Override
		public void finish() {
			// Only POST requests showed a dialog, so only they hide one.
			if (progress) {
				hideProgressDialog();
			}
		}
	}
}
