/*
 * Shows a calendar of the user's sign-in records and the details of the record on the selected
 * day. setData wires the click handlers, loads the current month's records and registers a
 * date-click callback. getQiandaoList fetches one month of records, stores them in arrayList and
 * calls handlerDate. handlerDate resets the layout to the no-record state, then looks for a record
 * whose sign-in month and day match the selection, and updateQiandao fills in that record's
 * on-duty and off-duty details. arrayList is the shared state: it is null until the first
 * successful load and is replaced on each later load.
 */
package com.zalvalio.wjl.activity;

import Fast.Helper.JsonHelper;
import Fast.Http.Connect;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.view.MonthDateView;
import com.zalvalio.view.WeekDayView;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;

public class Activity_single_hotal extends MyActivity {
	private MonthDateView month;
	private WeekDayView week;
	/**
	 * Records of the last loaded month; handlerDate reads it, and each successful response
	 * replaces it with a new list.
	 */
	private ArrayList<QiandaoListEntity.QiandaoList> arrayList;

	@Override
	protected int setContentView() {
		return R.layout.activity_sign;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的签到");
		week = (WeekDayView) __.get(R.id.week);
		month = (MonthDateView) __.get(R.id.month);
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_lastmonth).setOnClickListener(this);
		__.get(R.id.ll_nextmonth).setOnClickListener(this);
		month.setTextView((TextView) __.get(R.id.tv_date), true);
		// Loads the records for the month shown when the screen opens.
		getQiandaoList(month.getmCurrMonth());
		month.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				handlerDate();
			}

		});
		month.setTextView((TextView) __.get(R.id.tv_year_month));
	}

	private void handlerDate() {
		month.setTextView((TextView) __.get(R.id.tv_date), true);
		int mSelMonth = month.getmSelMonth();
		int mSelDay = month.getmSelDay();// 获取选择的 月日
		// 显示没签到布局，隐藏有签到布局
		__.get(R.id.ll_no_qiandao).setVisibility(View.VISIBLE);
		__.get(R.id.ll_has_qiandao).setVisibility(View.GONE);
		// 签到记录尚未加载
		if (arrayList == null) {
			return;
		}
		// Only month and day are compared, not the year, and the first matching record wins.
		for (int i = 0; i < arrayList.size(); i++) {
			QiandaoListEntity.QiandaoList item = arrayList.get(i);
			// A null entry ends the scan, so records after it are never checked.
			if (item == null) {
				break;
			}
			String time = item.A_sign_in_time;
			int month = getMonthSplitDate(time);
			int day = getDaySplitDate(time);
			// Zero means the time could not be split, for example an empty string or one without a
			// space; such records are skipped.
			if (month == 0 || day == 0) {
				continue;
			}
			if ((mSelMonth == month) && (mSelDay == day)) {
				// 所选日期和时间相同的情况，显示签到详情
				updateQiandao(item);
				break;
			}
		}

	}

	private void updateQiandao(QiandaoListEntity.QiandaoList item) {
		// 隐藏没签到开放，显示有签到布局
		__.get(R.id.ll_no_qiandao).setVisibility(View.GONE);
		__.get(R.id.ll_has_qiandao).setVisibility(View.VISIBLE);
		// The off-duty block is hidden first and shown again only when a check-out time exists, so
		// details from a previously shown record do not linger.
		__.get("下班").setVisibility(View.GONE);
		// 判断签到详情
		if (FastUtils.isNull(item.A_sign_in_time)) {
			// 没有上班时间
		} else {
			// 有上班时间
			__.get("上班").setVisibility(View.VISIBLE);
			// For text in "YYYY-MM-DD HH:mm:ss" form, characters 11 to 15 are the hour and minute,
			// e.g. "YYYY-MM-DD 08:30:00" gives "08:30"; shorter text is shown whole.
			if (item.A_sign_in_time.length() >= 19) {
				String onbruh = item.A_sign_in_time.substring(11, 16);
				__.setText("上班时间", onbruh);
			} else {
				__.setText("上班时间", item.A_sign_in_time);
			}
			__.setText("上班单位", item.B_name);
			// City, area and address are joined with no separator.
			__.setText("上班地址", item.B_city + item.B_area + item.B_address);
			// 判断是否有下班时间
			if (FastUtils.isNull(item.A_check_out_time)) {
				// 没有下班时间
			} else {
				// 有下班时间
				__.get("下班").setVisibility(View.VISIBLE);
				if (item.A_check_out_time.length() >= 19) {
					String offbruh = item.A_check_out_time.substring(11, 16);
					__.setText("下班时间", offbruh);
				} else {
					__.setText("下班时间", item.A_check_out_time);
				}
				__.setText("下班单位", item.B_name);
				__.setText("下班地址", item.B_city + item.B_area + item.B_address);
			}
		}

		if (FastUtils.isNull(item.A_check_out_time)) {
		} else {
		}
	}

	// 获取月份，date格式为 年-月-日 时间
	private int getMonthSplitDate(String date) {
		int day = 0;
		if (FastUtils.isNull(date)) {
		} else {
			if (date.contains(" ")) {
				String[] split = date.split(" ");
				String string = split[0];
				if (string.contains("-")) {
					String[] split2 = string.split("-");
					if (split2[1] != null) {
						// The second dash-separated piece of the date part is the month, e.g.
						// "YYYY-03-05 08:30:00" gives "03", then 3; the result stays 0 for empty
						// text or text without a space or dash.
						day = Integer.parseInt(split2[1]);
					}
				}
			}
		}
		return day;
	}

	// 获取天，date格式为 年-月-日 时间
	private int getDaySplitDate(String date) {
		int day = 0;
		if (FastUtils.isNull(date)) {
		} else {
			if (date.contains(" ")) {
				String[] split = date.split(" ");
				String string = split[0];
				if (string.contains("-")) {
					String[] split2 = string.split("-");
					if (split2[2] != null) {
						// The third piece is the day, e.g. "YYYY-03-05 08:30:00" gives 5.
						day = Integer.parseInt(split2[2]);
					}
				}
			}
		}
		return day;
	}

	// 获取指定月份签到记录
	private void getQiandaoList(int month) {
		String url = Constants.url + "/User/getMySignIn?user_name="
				+ Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password) + "&month="
				+ month;
		showProgrssDialog("加载中");
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				QiandaoListEntity message = new QiandaoListEntity();
				// The outer object is parsed first; its info field holds the record list, which is
				// parsed separately into the new list.
				JsonHelper.JSON(message, json);
				arrayList = new ArrayList<QiandaoListEntity.QiandaoList>();
				JsonHelper.JSON(arrayList, QiandaoListEntity.QiandaoList.class, message.info);
				// Re-runs the date check so the detail area matches the selected date against the
				// fresh records.
				handlerDate();
			}

			@Override
			public void progress(int data, int data_count) {
			}

			@Override
			public void fail(int error_no, String json) {
				hideProgressDialog();
			}

			@Override
			public void finish() {
				hideProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lastmonth:
			month.onLeftClick();
			month.setTextView((TextView) __.get(R.id.tv_year_month));
			// After the calendar moves, the newly selected month is requested; the earlier list
			// stays in use until the response arrives.
			getQiandaoList(month.getmSelMonth());
			break;
		case R.id.ll_nextmonth:
			month.onRightClick();
			getQiandaoList(month.getmSelMonth());
			month.setTextView((TextView) __.get(R.id.tv_year_month));
			break;
		case R.id.ll_left:
			finish();
			break;
		}
	}

	/**
	 * Response shape: state and info from the server, with info carrying the records that
	 * QiandaoList describes.
	 */
	public static class QiandaoListEntity {
		public int state = 0; // 状态
		public String info = ""; // 提示信息
		public static class QiandaoList {
			public int A_id = 0; // 签到ID
			public int A_sign_in_user_id = 0; // 签到人用户ID
			public String A_sign_in_time = ""; // 签到时间
			public String A_check_out_time = ""; // 签退时间
			public String A_sign_in_place = ""; // 签到地点
			public String A_longitude = ""; // 经度
			public String A_latitude = ""; // 纬度
			public int A_sign_in_status = 0; // 签到状态
			public String A_completion_status = ""; // 完成状态
			public String B_name = ""; // 单位名字
			public String B_city = ""; // 单位城市
			public String B_area = ""; // 单位区域
			public String B_address = "";
		}
	}

}
