/*
 * Turns BaseFragment's underscore hooks into plain overridable steps and wraps HTTP GET for
 * subclasses. A subclass supplies the layout and onInit; the other steps are optional no-ops. The
 * int code given to get_Request comes back unchanged in onSuccess or onFail, which is how a
 * subclass tells several parallel requests apart.
 */
package com.zalvalio.fragment;

import Fast.Activity.BaseFragment;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.view.View;

/**
 * Template of the app's fragments: the layout comes from setContentView(); _OnInit runs
 * onInit(view), initView() and setData(); _OnRefresh runs onRefresh(). get_Request sends through
 * Connect and hands the answer to onSuccess (status 200) or onFail with the caller's request code.
 */
public abstract class MyFragment extends BaseFragment implements View.OnClickListener {

	/** 布局id */
	protected abstract int setContentView();

	/** 视图创建后初始化 */
	protected abstract void onInit(View view);

	protected void initView() {
	}

	protected void setData() {
	}

	protected void onRefresh() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int _InLayoutId() {
		return setContentView();
	}

	@Override
	public void _OnInit(View view) {
		// onInit runs first, so views and state a subclass sets up there are ready when initView
		// and setData run.
		onInit(view);
		initView();
		setData();
	}

	@Override
	public void _OnResume() {
	}

	@Override
	public void _OnRefresh() {
		onRefresh();
	}

	/** GET请求，结果回调onSuccess/onFail */
	protected void get_Request(String url, HttpParams params, final int code) {
		// Each call makes its own Connect; the code captured by the listener is the only link
		// between a request and its answer, while progress and finish are ignored.
		new Connect(currContext).get(url, params, new Connect.HttpListener() {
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
			}
		});
	}

	/** 请求成功 */
	protected void onSuccess(String result, int code) {
	}

	/** 请求失败 */
	protected void onFail(int resultCode, String result, int code) {
	}
}
