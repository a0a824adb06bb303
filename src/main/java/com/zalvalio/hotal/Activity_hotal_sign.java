/*
 * Shows a hotel's attendance records for one day picked on a month calendar, in a list that pages
 * only by loading more at the bottom. The first load uses the current date. Clicking a date, or
 * switching month, reloads the list for the selected day. getQiandaoList builds a GET request from
 * the hotel login, the day and the paging values, parses the reply into Sign rows, and either
 * replaces or appends the adapter contents. bindList must run before the first request, because
 * the request reads mv_sign_hotal and the adapter that bindList assigns.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.MonthDateView;
import com.zalvalio.view.WeekDayView;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;

/** 考勤记录 */
public class Activity_hotal_sign extends MyActivity
{

	private WeekDayView week;
	private MonthDateView month;
	private MyListViewV1 mv_sign_hotal;

	private ArrayList<SignEntity.Sign> arrayList;
	private V1Adapter<SignEntity.Sign> adapter;
	// The day whose records the list shows; a load-more asks its next page.
	private String day;

	@Override
	protected int setContentView()
	{
		return R.layout.activity_hotal_sign;
	}

	@Override
	protected void initView()
	{
		__.setText(R.id.tv_mid, "考勤记录");
		week = (WeekDayView) __.get(R.id.week);

		month = (MonthDateView) __.get(R.id.month);
	}

	@Override
	protected void setData()
	{
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_lastmonth).setOnClickListener(this);
		__.get(R.id.ll_nextmonth).setOnClickListener(this);

		month.setTextView((TextView) __.get(R.id.tv_date), true);

		bindList();
		// This has to come after bindList, otherwise mv_sign_hotal and adapter would still be null
		// here.
		getQiandaoList(month.getCurrYMD());

		month.setDateClick(new MonthDateView.DateClick()
		{
			@Override
			public void onClickOnDate()
			{
				getQiandaoList(month.getSelYMD());
			}
			
		});
		month.setTextView((TextView) __.get(R.id.tv_year_month));
	}

	private void getQiandaoList(String date)
	{
		// A fresh query resets paging to page one. During a load-more, the page index is left
		// where the list advanced it after the last full page.
		if (!mv_sign_hotal.isLoadMore())
			mv_sign_hotal.setPageIndex(1);
		day = date;
		String url = Constants.url + "/Hotel/getSignInList?hotel_user_name=" + Uri.encode(User_Common.getHotelVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getHotelVerify(currContext).password) + "&day=" + date;

		// For example, a page size of 10 on page 2 appends "&pageSize=10&pageIndex=2".
		url = url + String.format("&pageSize=%d&pageIndex=%d", mv_sign_hotal.getPageSize(), mv_sign_hotal.getPageIndex());
		showProgrssDialog("加载中");

		new Connect(currContext).get(url, new Connect.HttpListener()
		{

			@Override
			public void success(String arg0)
			{
				LogUtils.LOGI("arg0: " + arg0);
				SignEntity entity = new SignEntity();
				// Parsing takes two steps: first the envelope fields total and info, then the JSON
				// text held in info into the Sign list.
				JsonHelper.JSON(entity, arg0);
				arrayList = new ArrayList<SignEntity.Sign>();
				JsonHelper.JSON(arrayList, SignEntity.Sign.class, entity.info);

				// Only a fresh query drops the old rows; a load-more keeps them and appends the
				// new page.
				if (!mv_sign_hotal.isLoadMore())
				{
					adapter.clear();
				}
				adapter.add(arrayList);
				adapter.notifyDataSetChanged();
				// A full page may have more after it, so true is passed; a short page, such as 7
				// rows when the size is 10, passes false.
				mv_sign_hotal.nextPage(arrayList.size() >= mv_sign_hotal.getPageSize());
			}

			@Override
			public void progress(int arg0, int arg1)
			{

			}

			@Override
			public void finish()
			{
				hideProgressDialog();
				// This closes the dialog and ends the list's loading state, so another load-more
				// can start.
				mv_sign_hotal.setDone();
			}

			@Override
			public void fail(int total, String message)
			{
				hideProgressDialog();
			}
		});

	}

	private void bindList()
	{
		adapter = new V1Adapter<SignEntity.Sign>(currContext, R.layout.item_sige_hotal);
		adapter.bindListener(new V1Adapter.V1AdapterListener<SignEntity.Sign>()
		{

			@Override
			public void Item_Click(ViewHolder holder, SignEntity.Sign item, int position)
			{

			}

			@Override
			public void Item_View(ViewHolder holder, SignEntity.Sign item, int position)
			{
				holder.setText("兼职人员", item.full_name);
				// A missing sign-in or sign-out time shows as "--" instead of blank text.
				if (CommonUtily.isNull(item.signintime))
				{
					holder.setText("上班", "--");
				}
				else
				{
					holder.setText("上班", item.signintime);
				}
				if (CommonUtily.isNull(item.checkouttime))
				{
					holder.setText("下班", "--");
				}
				else
				{
					holder.setText("下班", item.checkouttime);
				}
			}
		});

		mv_sign_hotal = (MyListViewV1) __.get(R.id.mv_sign_hotal);
		// Pull-to-refresh is off, so onRefresh does nothing. Reaching the bottom reloads the
		// stored day with the next page index.
		mv_sign_hotal.setDoMode(MyRefreshLayout.Mode.OnlyLoadMore);
		mv_sign_hotal.setDoLoadMoreWhenBottom(true);
		mv_sign_hotal.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				getQiandaoList(day);
			}
		});

		
		mv_sign_hotal.setAdapter(adapter);
	}

	/**
	 * This is the reply envelope. total is kept but not read here; info carries the rows as a JSON
	 * string.
	 */
	public static class SignEntity
	{

		public int total = 0;
		public String info = "";

		public static class Sign
		{
			public int row_number = 0;
			public int id = 0;
			public int sign_in_user_id = 0;
			public String signintime = "";
			public String checkouttime = "";
			public String full_name = "";

		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_lastmonth:
				month.onLeftClick();
				// Both month buttons move the calendar first and then fetch the newly selected
				// date, refreshing the year-month label on either side of the fetch.
				month.setTextView((TextView) __.get(R.id.tv_year_month));
				getQiandaoList(month.getSelYMD());
				break;
			case R.id.ll_nextmonth:
				month.onRightClick();
				getQiandaoList(month.getSelYMD());
				month.setTextView((TextView) __.get(R.id.tv_year_month));
				break;

			default:
				break;
		}
	}

}
