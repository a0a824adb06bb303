/*
 * Shows the page named by the api_url intent extra in a WebView with an empty title, JavaScript,
 * and file access enabled. Links clicked inside the page load in the same view.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvalio.TaoGongWang.R;

public class ShouYe_WebView1 extends BaseActivity {
	WebView webView;
	String api_url;
	String id;
	String title;
	String is_collect;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.shouye_webview1);
		api_url = getIntent().getStringExtra("api_url");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		is_collect = getIntent().getStringExtra("is_collect");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		__.setText(com.beltadex.amap.R.id.title, "");
		webView = (WebView) __.get(R.id.web1);
		WebSettings wvset = webView.getSettings();
		wvset.setLoadsImagesAutomatically(true);
		wvset.setJavaScriptEnabled(true);
		wvset.setAllowFileAccess(true);
		// Starts zoomed out so the page's full width fits the screen.
		wvset.setLoadWithOverviewMode(true);
		webView.loadUrl(api_url);

		// Keep link navigation inside this WebView
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here means the system never hands the link
				// to another app.
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * Reply shape with a status code and a message, the same fields as the other reply classes.
	 */
	public static class Article {
		/** 状态码 */
		public int state;

		/** 提示信息 */
		public String info;

	}

}
