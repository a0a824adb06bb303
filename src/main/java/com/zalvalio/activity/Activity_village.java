/*
 * Village role's home with three tabs, the message tab at index 1, that also starts locating at
 * init. The first successful fix stops locating and stores latitude and longitude as strings in
 * static fields that other screens can read.
 */
package com.zalvalio.activity;

import Fast.Activity.BaseFragment;
import Fast.Helper.AMapLocationHepler;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.village.fragment.Message_Village_Fragment;
import com.zalvalio.pk.village.fragment.Mine_Fragment;
import com.zalvalio.pk.village.fragment.SY_Village_Fragment;

/** 小区(公寓)首页: 首页/消息/我的; 定位得到的经纬度供发布房源使用 */
public class Activity_village extends HomeActivity {
	/**
	 * Static so other screens can read it without a reference to this activity; empty until the
	 * first good fix.
	 */
	public static String Longitude = "";// 经度
	public static String Latitude = "";// 纬度
	private AMapLocationHepler mLocationHepler;
	private Message_Village_Fragment message;

	@Override
	protected void _OnInit() {
		initHome(R.layout.activity_village_main, new String[] { "首页", "消息", "我的" },
				new int[] { R.drawable.nav01, R.drawable.nav04, R.drawable.nav05 },
				new int[] { R.drawable.nav1, R.drawable.nav4, R.drawable.nav5 }, 1);
		// The listener is set before locating starts, so the first result is not missed.
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
			@Override
			public void onLocation(AMapLocation mLocation) {
				// 定位失败时继续等下一次定位
				if (mLocation != null && mLocation.getErrorCode() == 0) {
					// Stops after the first good fix, so only one position is stored.
					mLocationHepler.stopLocation();
					// Concatenation with an empty string turns the double into its decimal text.
					Latitude = mLocation.getLatitude() + "";
					Longitude = mLocation.getLongitude() + "";
				}
			}
		});
		mLocationHepler.startLocation();
	}

	@Override
	protected BaseFragment makeFragment(int index) {
		switch (index) {
		case 0:
			return new SY_Village_Fragment();
		case 1:
			// Kept so refreshNews reaches the message fragment on screen.
			return message = new Message_Village_Fragment();
		default:
			return new Mine_Fragment();
		}
	}

	@Override
	protected void refreshNews() {
		message.refresh();
	}
}
