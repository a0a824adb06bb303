/*
 * Shows the about screen with a back button that closes it and a label with "v" followed by the
 * app's version name from the package manager.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;

public class About_Us extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.about_us);
		__.setText(com.beltadex.amap.R.id.title, "关于");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		__.setText("版本号",""+"v" + getAppInfo());
	}
	/**
	 * Reads versionName for this package; any exception returns null, and the label then reads
	 * "vnull".
	 */
	private String getAppInfo() {
		try {
			String pkName = getPackageName();
			String versionName = getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			int versionCode = getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
			return versionName;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
