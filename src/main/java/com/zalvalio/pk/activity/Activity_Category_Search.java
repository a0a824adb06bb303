/*
 * Search screen with two tabs, part-time jobs and short rentals, shown in a pager that cannot be
 * swiped. On init it reads the query from the intent, clears both fragments' static search
 * strings, requests the short-rental count for the second tab's label and builds the pager. The
 * search button and the keyboard action both copy the edit text into the static search of the
 * fragment for the current tab (state) and, if that fragment's list exists, clear and refresh it.
 * Tab clicks update state, the highlight via setcolor and the pager page together.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Activity.BaseFragment;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.adapter.MyViewPagerFragmentAdapter;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.pk.fragment.Search_Job_Fragment;
import com.zalvalio.pk.fragment.Search_Lease_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.wjl.utils.LogUtils;
import com.zalvalio.view.NoCacheViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类搜索：兼职与短租
 */
public class Activity_Category_Search extends BaseActivity {
	/**
	 * Current query; starts from the "searchcount" intent extra, which may be null if absent, and
	 * is replaced by each search.
	 */
	public String searchcount = "";
	/**
	 * Held statically so network callbacks can update the tab labels; t2 gets the short-rental
	 * count.
	 */
	public static TextView t1, t2;
	/**
	 * Selected tab: 0 is jobs, 1 is rentals; decides which fragment receives a new search.
	 */
	public int state = 0;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 初始化设置
	 */
	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_category_search);
		t1 = (TextView) __.get(R.id.t1);
		t2 =  (TextView) __.get(R.id.t2);
		// Static fields outlive this activity, so both queries are reset before the fragments are
		// created.
		Search_Job_Fragment.search = "";
		Search_Lease_Fragment.search = "";
		searchcount = getIntent().getStringExtra("searchcount");
		searchJobInfo(searchcount);
		// Highlights the first tab to match the initial state of 0.
		setcolor(1,0);
		__.setText(R.id.edit, searchcount);
				__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 返回
						finish();
					}
				});

				__.get(R.id.sysearch).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String 内容 = __.getText(R.id.edit);
						searchcount =内容;

						if (state == 0) {
							Search_Job_Fragment.search = searchcount;
							// If the fragment's list is not created yet, only its static query is
							// updated.
							if (Search_Job_Fragment.v1 != null) {
								// Old results are cleared before the refresh so they are not mixed
								// with the new search.
								Search_Job_Fragment.data.clear();
								Search_Job_Fragment.v1.setDoRefreshing();
							}
						} else {
							Search_Lease_Fragment.search = searchcount;
							if (Search_Lease_Fragment.v1 != null) {
								Search_Lease_Fragment.data.clear();
								Search_Lease_Fragment.v1.setDoRefreshing();
							}
						}
					}
				});

		((EditText) __.get(R.id.edit))
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the IME send action and the Enter key; event is null for some IME
				// actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String 内容 = __.getText(R.id.edit);
					searchcount =内容;

					if (state == 0) {
						Search_Job_Fragment.search = searchcount;
						if (Search_Job_Fragment.v1 != null) {
							Search_Job_Fragment.data.clear();
							Search_Job_Fragment.v1.setDoRefreshing();
						}
					} else {
						Search_Lease_Fragment.search = searchcount;
						if (Search_Lease_Fragment.v1 != null) {
							Search_Lease_Fragment.data.clear();
							Search_Lease_Fragment.v1.setDoRefreshing();
						}
					}
					// Returning true marks the action as handled, so no further processing of the
					// key occurs.
					return true;
				}
				return false;
			}
		});
				// Uses the coordinates stored in SY_Fragment with every filter at "0" and an empty
				// area; the result only sets the rental tab's count.
				getAllShortRentInfoList(SY_Fragment.Latitude, SY_Fragment.Longitude, "",
						"0", "0", "0", "0", "0", "0", "0", searchcount);

		initTable();
	}

	/**
	 * i styles the first tab and w the second: 0 gives the default text color with a white
	 * underline, any other value gives the app color to both; setcolor(0,1) highlights rentals.
	 */
	public void setcolor(int i, int w) {
		if (i == 0) {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t1)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v1).setBackgroundColor(getResources().getColor(R.color.app_color));
		}

		if (w == 0) {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.defcolor1));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(com.beltadex.R.color.white));
		} else {
			((TextView) __.get(R.id.t2)).setTextColor(getResources().getColor(R.color.app_color));
			__.get(R.id.v2).setBackgroundColor(getResources().getColor(R.color.app_color));
		}

	}

	public void searchJobInfo(String search) {
		HttpParams params = new HttpParams(); 
		params.put("search",search);
		params.put("pageSize",10);
		params.put("pageIndex",1);
		new Connect(currContext).post(CommonUtily.url + "/User/searchJobInfo", params,
				new Connect.HttpListener() {
			@Override
			public void success(String json) {
			}

			@Override
			public void progress(int cur, int max) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int erroCode, String message) {
			}
		});
	}

	private void initTable() {

		// Page order matters: index 0 is jobs and 1 is rentals, matching state and setCurrentItem
		// below.
		final ArrayList<BaseFragment> pageViews = new ArrayList<BaseFragment>();
		pageViews.add(new Search_Job_Fragment(searchcount));

		Search_Lease_Fragment rl_Lease = new Search_Lease_Fragment(searchcount);
		pageViews.add(rl_Lease);

		final NoCacheViewPager vpager = (NoCacheViewPager) __.get(R.id.myViewPager004);
		// Swiping is off, so only the tab clicks change pages and state and highlighting stay in
		// sync.
		vpager.setScrollEnable(false);
		vpager.setOffscreenPageLimit(2);
		final MyViewPagerFragmentAdapter adapter = new MyViewPagerFragmentAdapter(
				getSupportFragmentManager(), pageViews);
		vpager.setAdapter(adapter);

		vpager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The tab views are looked up by tag rather than by id.
		__.get("兼职").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setcolor(1,0);
				state = 0;
				vpager.setCurrentItem(0);
			}
		});
		__.get("短租").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setcolor(0,1);
				state = 1;
				vpager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Builds a GET query for the first page of 10; only search is URL-encoded, the other values
	 * are appended as given.
	 */
	private void getAllShortRentInfoList(String lat, String log,
			String C_area, String orderDis, String maxMoney, String minMoney,
			String orderMoney, String rental_type, String gender_requirement,
			String house_features, String search) {

		LogUtils.LOGI("Search_Lease_Fragment5");
		new Connect(currContext).get(
				CommonUtily.url
				+ "/User/getAllShortRentInfoList?pageSize=10"
				+ "&pageIndex=1" 
				+ "&log=" + log 
				+ "&lat=" + lat
				+ "&C_area=" + C_area 
				+ "&orderDis=" + orderDis 
				+ "&maxMoney=" + maxMoney 
				+ "&minMoney=" + minMoney 
				+ "&orderMoney=" + orderMoney 
				+ "&rental_type=" + rental_type 
				+ "&gender_requirement=" + gender_requirement 
				+ "&house_features=" + house_features 
				+ "&search=" + Uri.encode(search),


				new Connect.HttpListener() {

					@Override
					public void success(String json) {
						Search_Lease_Fragment.ShortRentInfoList s = new Search_Lease_Fragment.ShortRentInfoList();
						JsonHelper.JSON(s, json);
						LogUtils.LOGI("Search_Lease_Fragment6");

						List<Search_Lease_Fragment.ShortRentInfoList.Info> info = new ArrayList<Search_Lease_Fragment.ShortRentInfoList.Info>();
						JsonHelper.JSON(info, Search_Lease_Fragment.ShortRentInfoList.Info.class, s.info);
						// The count is the size of the first info entry's Table list, or 0 when
						// info is empty; one entry with 7 Table rows gives "短租(7)".
						t2.setText("短租"+"("+(info.size() > 0 ? info.get(0).Table.size() : 0)+")");
					}

					@Override
					public void progress(int cur, int max) {
					}

					@Override
					public void finish() {
					}

					@Override
					public void fail(int erroCode, String message) {
					}
				});
	}
	@Override
	protected void _OnResume() {

	}
}
