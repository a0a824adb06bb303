/*
 * Shows a monthly calendar of the user's check-in records and the details for the chosen day. On
 * setup and on each month switch, getQiandaoList fetches that month's records into arrayList and
 * then calls handlerDate. handlerDate also runs on each date tap: it compares the selected month
 * and day with each record's sign-in time and passes the first match to updateQiandao, which fills
 * the sign-in and sign-out panels. arrayList is the state shared by the fetch callback and the
 * date handler, and it stays null until a fetch succeeds.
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

public class Activity_sign extends MyActivity {
  private  MonthDateView month;
  private  WeekDayView week;
  /**
   * Holds the records of the month last fetched. Each successful fetch replaces it, and it is null
   * before the first one.
   */
  private  ArrayList<QiandaoListEntity.QiandaoList> arrayList;
	@Override
	protected int setContentView() {
		return R.layout.activity_sign;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "我的签到");
		week = (WeekDayView)__.get(R.id.week);
		month = (MonthDateView)__.get(R.id.month);
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_lastmonth).setOnClickListener(this);
		__.get(R.id.ll_nextmonth).setOnClickListener(this);
		
		month.setTextView((TextView) __.get(R.id.tv_date),true);
		// The first fetch uses the current month, while fetches in onClick use the selected month
		// after navigation.
		getQiandaoList(month.getmCurrMonth());
		month.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				handlerDate();
			}
		});
		month.setTextView((TextView) __.get(R.id.tv_year_month));
	}
	
	/**
	 * Resets to the no-check-in panel before searching, so a day without a matching record, or a
	 * tap before any data arrives, shows that panel.
	 */
	private void handlerDate(){
		month.setTextView((TextView) __.get(R.id.tv_date),true);
		   int selMonth = month.getmSelMonth();
		   int selDat =month.getmSelDay();
		   __.get(R.id.ll_no_qiandao).setVisibility(View.VISIBLE);
		   __.get(R.id.ll_has_qiandao).setVisibility(View.GONE);
		   if (arrayList == null) {
			return;
		   }
		   for (int i = 0; i < arrayList.size(); i++) {
			QiandaoListEntity.QiandaoList qiandaoList = arrayList.get(i);
			// Scanning stops at the first null entry, so records after it are never checked.
			if (qiandaoList == null) {
				break;
			}
			String a_sign_in_time = qiandaoList.A_sign_in_time;
			int month = getMonthSplitDate(a_sign_in_time);
			int day = getDaySplitDate(a_sign_in_time);
			// A zero month or day means the time string had no space-separated date part, so that
			// record never matches.
			if(month!=0){
			   if(selMonth==month){
				   if(day!=0){
					   if(day==selDat){
						   updateQiandao(qiandaoList);
						   break;
					   }
				   }
			   }
			 }
		   }
	}
   private void updateQiandao(QiandaoListEntity.QiandaoList qiandaoList){
	   __.get(R.id.ll_no_qiandao).setVisibility(View.GONE);
	   __.get(R.id.ll_has_qiandao).setVisibility(View.VISIBLE);
	   // The sign-out panel is hidden first and shown again only when a check-out time exists, so
	   // a day with only a sign-in shows one panel.
	   __.get("下班").setVisibility(View.GONE);
	   if(!FastUtils.isNull(qiandaoList.A_sign_in_time)){
		   __.get("上班").setVisibility(View.VISIBLE);
		   // For a time like yyyy-MM-dd HH:mm:ss, characters 11 to 15 are HH:mm. Shorter strings
		   // are shown whole.
		   if(qiandaoList.A_sign_in_time.length()>=16){
		   String substring = qiandaoList.A_sign_in_time.substring(11, 16);
		   __.setText("上班时间",substring);
		   }else{
			   __.setText("上班时间",qiandaoList.A_sign_in_time);
		   }
		   __.setText("上班单位", qiandaoList.B_name);
		   __.setText("上班地址", qiandaoList.B_city+qiandaoList.B_area+qiandaoList.B_address);
		   if(!FastUtils.isNull(qiandaoList.A_check_out_time)){
			   __.get("下班").setVisibility(View.VISIBLE);
			   if(qiandaoList.A_check_out_time.length()>=16){
			   String substring2 = qiandaoList.A_check_out_time.substring(11, 16);
			   __.setText("下班时间",substring2);
			   }else{
				   __.setText("下班时间",qiandaoList.A_check_out_time);
			   }
			   __.setText("下班单位", qiandaoList.B_name);
			   __.setText("下班地址", qiandaoList.B_city+qiandaoList.B_area+qiandaoList.B_address);
			   if(FastUtils.isNull(qiandaoList.A_check_out_time)){
				  
			   }
		   }
	   }
   }
   
   // month part of a "yyyy-MM-dd HH:mm..." string, 0 if absent
   private   int getMonthSplitDate(String date){
 	  int month = 0;
 	   if(!FastUtils.isNull(date)){
 		   if(date.contains(" ")){
 			   String[] split = date.split(" ");
 			   String string = split[0];
 			   if(string.contains("-")){
 				   String[] split2 = string.split("-");
 				   if(split2[1]!=null){
 					   month = Integer.parseInt(split2[1]);
 				   }
 				   
 			   }
 		   }
 	   }
 	   return month;
    }
   // day part of a "yyyy-MM-dd HH:mm..." string, 0 if absent
   private   int getDaySplitDate(String date){
 	  int day = 0;
 	   if(!FastUtils.isNull(date)){
 		   if(date.contains(" ")){
 			   String[] split = date.split(" ");
 			   String string = split[0];
 			   if(string.contains("-")){
 				   String[] split2 = string.split("-");
 				   if(split2[2]!=null){
 					   day =  Integer.parseInt(split2[2]);
 				   }
 				   
 			   }
 		   }
 	   }
 	   return day;
   }

	/**
	 * The progress dialog shown here is hidden by finish or fail. On success, the response goes
	 * through JsonHelper into the entity, its info string goes into a fresh list, and handlerDate
	 * redraws the selected day from the new data.
	 */
	private void getQiandaoList(int month) {
		String url = Constants.url + "/User/getMySignIn?user_name=" + Uri.encode(User_Common.getVerify(currContext).username) + "&password="
				+ Uri.encode(User_Common.getVerify(currContext).password) + "&month="+month;
		showProgrssDialog("加载中");
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				QiandaoListEntity qiandaoListEntity = new QiandaoListEntity();
				JsonHelper.JSON(qiandaoListEntity, response);
				arrayList = new ArrayList<QiandaoListEntity.QiandaoList>();
				JsonHelper.JSON(arrayList, QiandaoListEntity.QiandaoList.class,qiandaoListEntity.info);
				handlerDate();

			}

			@Override
			public void finish() {
				Activity_sign.this.hideProgressDialog();
			}

			@Override
			public void fail(int arg0, String arg1) {
				Activity_sign.this.hideProgressDialog();
			}

			@Override
			public void progress(int arg0, int arg1) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		// Both arrows move the calendar, refresh the year-month label and refetch for the newly
		// selected month. They differ only in whether the label is updated before or after the
		// fetch.
		case R.id.ll_lastmonth:
			month.onLeftClick();
			month.setTextView((TextView) __.get(R.id.tv_year_month));
			getQiandaoList(month.getmSelMonth());
			break;
		case R.id.ll_nextmonth:
			month.onRightClick();
			getQiandaoList(month.getmSelMonth());
			month.setTextView((TextView) __.get(R.id.tv_year_month));
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the response's state and info. getQiandaoList parses info again as the record list,
	 * whose A_ fields supply the times and B_ fields the place name and address.
	 */
	public static class QiandaoListEntity {
		public int state = 0;
		public String info = "";
		public static class QiandaoList {
			public int A_id = 0;
			public int A_sign_in_user_id = 0;
			public String A_sign_in_time = "";
			public String A_check_out_time = "";
			public String A_sign_in_place = "";
			public String A_longitude = "";
			public String A_latitude = "";
			public int A_sign_in_status = 0;
			public String A_completion_status = "";
			public String B_name = "";
			public String B_city = "";
			public String B_area = "";
			public String B_address = "";


		}
	}
}
