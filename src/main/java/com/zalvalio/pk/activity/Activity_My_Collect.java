/*
 * Shows the signed-in user's saved items as four tabs over a pager, each tab labelled with a count
 * loaded from the server. _OnInit stores the four tab labels in static fields and fires four
 * independent count requests with the same stored credentials. Each request's success callback
 * parses the reply and rewrites one label. initTable then wires the pager, whose page order must
 * match the tab indices. setcolor keeps the highlighted tab in step with the page chosen.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;

import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.pk.fragment.Collect_Hotel_Fragment;
import com.zalvalio.pk.fragment.Collect_Job_Fragment;
import com.zalvalio.pk.fragment.Collect_Lease_Fragment;
import com.zalvalio.pk.fragment.Collect_Plot_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;

public class Activity_My_Collect extends BaseActivity {

	/**
	 * Static so the HTTP callbacks can reach the labels; they are reassigned every time _OnInit
	 * runs and stay pointing at this activity's views until the next instance replaces them.
	 */
	public static TextView t1;
	public static TextView t2;
	public static TextView t3;
	public static TextView t4;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_my_collect);
		// Labels must be looked up before the count requests below, because each success callback
		// writes straight into t1 to t4 and would hit null otherwise.
		t1 = (TextView) __.get(R.id.t1);
		t2 = (TextView) __.get(R.id.t2);
		t3 = (TextView) __.get(R.id.t3);
		t4 = (TextView) __.get(R.id.t4);
		// The four requests are sent back to back and are not chained, so their replies can arrive
		// in any order; each one only touches its own label. Credentials are re-read from
		// User_Common for every argument.
		getJobCollectCount(
				User_Common.getVerify(currContext).username,
				User_Common.getVerify(currContext).password);
		getHotelCollectCount(
				User_Common.getVerify(currContext).username,
				User_Common.getVerify(currContext).password);
		getShortRentCollectCount(
				User_Common.getVerify(currContext).username,
				User_Common.getVerify(currContext).password);
		getApartmentCollectCount(
				User_Common.getVerify(currContext).username,
				User_Common.getVerify(currContext).password);
		__.setText(com.beltadex.amap.R.id.title, "我的收藏");
		// Highlights the first tab at start, matching the pager's initial page 0.
		setcolor(1, 0, 0, 0);
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initTable();
	}

	private void initTable() {
		// List order defines the page indices 0 to 3 that the tab listeners below pass to
		// setCurrentItem, so reordering here requires changing those indices too.
		ArrayList<BaseFragment> pageViews = new ArrayList<BaseFragment>();
		pageViews.add(new Collect_Job_Fragment());
		pageViews.add(new Collect_Hotel_Fragment());
		pageViews.add(new Collect_Lease_Fragment());
		pageViews.add(new Collect_Plot_Fragment());

		final NoCacheViewPager vpager = (NoCacheViewPager) __
				.get(R.id.myViewPager004);
		// Swiping is off, so pages change only through the tab clicks, which also call setcolor; a
		// swipe would move the page without updating the highlight.
		vpager.setScrollEnable(false);
		final MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter(
				getSupportFragmentManager(), pageViews);
		vpager.setAdapter(adapter);
		// The listener's callbacks do nothing, so page changes have no side effects beyond the tab
		// handlers.
		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

		});
		// Each tab handler highlights its own tab and then shows the page at the same index, for
		// example the second handler calls setcolor(0, 1, 0, 0) and shows page 1.
		__.get("兼职").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setcolor(1, 0, 0, 0);
				vpager.setCurrentItem(0);
			}
		});
		__.get("酒店").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setcolor(0, 1, 0, 0);
				vpager.setCurrentItem(1);
			}
		});
		__.get("短租").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setcolor(0, 0, 1, 0);
				vpager.setCurrentItem(2);
			}
		});
		__.get("小区").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setcolor(0, 0, 0, 1);
				vpager.setCurrentItem(3);
			}
		});
	}

	/**
	 * A zero argument paints that tab's label in defcolor1 and its indicator view white; any
	 * non-zero value, not only 1, paints both in app_color. Tabs are independent, so passing all
	 * ones would highlight all four.
	 */
	public void setcolor(int tab1, int tab2, int tab3,
			int tab4) {
		if (tab1 == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources()
					.getColor(R.color.defcolor1));
			__.get(R.id.v1).setBackgroundColor(
					getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.get(R.id.v1).setBackgroundColor(
					getResources().getColor(R.color.app_color));
		}
		if (tab2 == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources()
					.getColor(R.color.defcolor1));
			__.get(R.id.v2).setBackgroundColor(
					getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.get(R.id.v2).setBackgroundColor(
					getResources().getColor(R.color.app_color));
		}
		if (tab3 == 0) {
			((TextView) __.get(R.id.t3)).setTextColor(getResources()
					.getColor(R.color.defcolor1));

			__.get(R.id.v3).setBackgroundColor(
					getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t3)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.get(R.id.v3).setBackgroundColor(
					getResources().getColor(R.color.app_color));
		}
		if (tab4 == 0) {
			((TextView) __.get(R.id.t4)).setTextColor(getResources()
					.getColor(R.color.defcolor1));
			__.get(R.id.v4).setBackgroundColor(
					getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t4)).setTextColor(getResources().getColor(
					R.color.app_color));
			__.get(R.id.v4).setBackgroundColor(
					getResources().getColor(R.color.app_color));
		}

	}
	/**
	 * Fetches only the total for saved jobs; the page size and page index are fixed at 100 and 1
	 * because only the count is used, not the items.
	 */
	public void getJobCollectCount(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		// Uri.encode percent-escapes the user name and password so characters like & or spaces
		// cannot split the query string.
		new Connect(currContext).get(CommonUtily.url
				+ "/User/getJobCollectCount?pageSize=" + "100" + "&pageIndex="
				+ "1" + "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {

					@Override
					public void success(String json) {
						SY_Fragment.JobRentInfoList s = new SY_Fragment.JobRentInfoList();
						JsonHelper.JSON(s, json);
						// With a reply whose total is 7, the first label reads "职位(7)". A failed
						// request leaves the label's earlier text unchanged, since fail does
						// nothing.
						t1.setText("职位(" + s.total + ")");
					}

					@Override
					public void progress(int current, int total) {
					}

					@Override
					public void finish() {
						// Called once the request ends, whether it succeeded or failed; all four
						// requests share the same progress dialog helper.
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String message) {

					}
				});
	}
	public void getHotelCollectCount(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url
				+ "/User/getHotelCollectCount?pageSize=" + "100" + "&pageIndex="
				+ "1" + "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {

					@Override
					public void success(String json) {
						SY_Fragment.JobRentInfoList s = new SY_Fragment.JobRentInfoList();
						JsonHelper.JSON(s, json);
						t2.setText("酒店(" + s.total + ")");
					}

					@Override
					public void progress(int current, int total) {
					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String message) {

					}
				});
	}
	public void getShortRentCollectCount(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		// Same count request as the others, plus fixed latitude and longitude of 0; distance does
		// not matter when only the total is read.
		new Connect(currContext)
				.get(CommonUtily.url
						+ "/User/getShortRentCollectCount?pageSize=" + "100"
						+ "&pageIndex=" + "1" + "&user_name=" + Uri.encode(user_name)
						+ "&password=" + Uri.encode(password) + "&latitude=0&longitude=0",
						new Connect.HttpListener() {

							@Override
							public void success(String json) {
								SY_Fragment.JobRentInfoList s = new SY_Fragment.JobRentInfoList();
								JsonHelper.JSON(s, json);
								t3.setText("短租(" + s.total + ")");
							}

							@Override
							public void progress(int current, int total) {
							}

							@Override
							public void finish() {
								UtilHelper.hideProgressDialog();
							}

							@Override
							public void fail(int code, String message) {

							}
						});
	}
	public void getApartmentCollectCount(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url
						+ "/User/getApartmentCollectCount?pageSize=" + "100"
						+ "&pageIndex=" + "1" + "&user_name=" + Uri.encode(user_name)
						+ "&password=" + Uri.encode(password),
						new Connect.HttpListener() {

							@Override
							public void success(String json) {
								// The reply is parsed into the same list type for all four
								// categories, since only its total field is read.
								SY_Fragment.JobRentInfoList s = new SY_Fragment.JobRentInfoList();
								JsonHelper.JSON(s, json);
								t4.setText("小区(" + s.total + ")");
							}

							@Override
							public void progress(int current, int total) {
							}

							@Override
							public void finish() {
								UtilHelper.hideProgressDialog();
							}

							@Override
							public void fail(int code, String message) {

							}
						});
	}

	@Override
	protected void _OnResume() {
	}

}
