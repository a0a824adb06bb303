/*
 * Lets a hotel account create a job posting or edit an existing one, then submit it to the server.
 * setData may prefill the form from a Hotaljob passed in the intent, starts the job-type request
 * that builds the job-type picker, and wires each form row to a picker dialog. Each picker writes
 * its choice into a text view. The date and time pickers also check the chosen value against the
 * other end of its range, using the minute totals and job-type id held in fields shared by the
 * callbacks. sendJobInfo reads the views back, validates them in a fixed order, and posts to
 * addJob or updateJob depending on whether info was set.
 */
package com.zalvalio.hotal;

import Fast.Dialog.MySelectDialog;
import Fast.Dialog.MyTimeDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.FastUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.activity.Activity_addwork_experience;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.DateFormatUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_hotal_sendjob extends MyActivity {
	
	/**
	 * Built only when the job-type request succeeds, so it stays null until then and the job-type
	 * row does nothing before the list arrives.
	 */
	private MySelectDialog gongzhongDialog;
	/**
	 * Set only in edit mode; when it is non-null, sendJobInfo posts to updateJob and sends the
	 * posting's B_id.
	 */
	private Activity_hotal_mysend.HotaljobEntity.Hotaljob info;
	/**
	 * An empty string means no job type has been chosen, and sendJobInfo refuses to submit while
	 * it stays empty.
	 */
	String checkedGZId = "";
	/**
	 * Work start and end as minutes since midnight, so 9:30 is 570; the range checks treat 0 as
	 * not chosen yet.
	 */
	int beginMin = 0,endMin = 0;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_hotal_sendjob;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "发布职位");
		// The header's right-hand text is shown and styled as the submit control; its click is
		// wired on ll_right in setData.
		TextView tv_right = (TextView) __.get(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextSize(15);
		tv_right.setText("提交");
		tv_right.setTextColor(getResources().getColor(R.color.app_color));
	}

	@Override
	protected void setData() {
		boolean isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit){//是编辑职位
			// In edit mode the extras must carry a serialized Hotaljob under "info", or the field
			// reads below fail.
			info = (Activity_hotal_mysend.HotaljobEntity.Hotaljob) getIntent().getExtras().getSerializable("info");
			__.setText(R.id.tv_gongzhong,info.D_name);
			checkedGZId = info.job_type_id;
			__.setText("时新",info.B_salary);
			__.setText("招聘人数",info.B_recruitment_number);
			__.setText(R.id.tv_begintime,info.B_work_time_start);
			__.setText(R.id.tv_finishtime,info.B_work_time_end);
			__.setText(R.id.tv_sb_time,info.B_work_long_start);
			__.setText(R.id.tv_xb_time,info.B_work_long_end);
			__.setText("备注",info.work_notes);
			__.setText(R.id.tv_sex,info.requirement_gender);
			__.setText(R.id.tv_education,info.requirement_education);

			// getTime gives an empty duration if either stored time contains a space; "08:00" to
			// "17:30" shows 9小时30分.
			String longtime = getTime(info.B_work_long_start, info.B_work_long_end);
			// Seeds the minute fields so later time-picker checks compare against the prefilled
			// times rather than treating them as unset.
			beginMin = getSplitMin(info.B_work_long_start);//获取开始时间总分钟数
			endMin = getSplitMin(info.B_work_long_end);//获取结束时间总分钟数
			__.setText(R.id.tv_work_long,longtime);
			// Joins the stored bounds as "low-high", the same shape as the age options, because
			// sendJobInfo splits this text on "-".
			__.setText(R.id.tv_age,new StringBuilder().append(info.requirement_age1).append("-").append(info.requirement_age2).toString());
		}

		// Asynchronous; the job-type dialog exists only after this request succeeds.
		getJobType();

		__.get(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendJobInfo();
			}
		});
		__.get(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get("选择工种").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gongzhongDialog!=null)
				gongzhongDialog.show();
			}
		});
		__.get("性别").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindSex();
			}
		});
		__.get("年龄").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindAge();
			}
		});

		__.get("学历").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindEducation();
			}
		});

		__.get("开始日期").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindBirthData(0);
			}
		});
		__.get("结束日期").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindBirthData(1);
			}
		});

		__.get("上班时间").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindDateDialog(0);
			}
		});
		__.get("下班时间").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindDateDialog(1);
			}
		});
	}

	/**
	 * A type of 0 edits the start time; any other value edits the end time.
	 */
	private void bindDateDialog(final int type){
		MyTimeDialog dlg = new MyTimeDialog(currContext);
		// The dialog always opens at 16:23, whatever time is already shown.
		dlg.setCurrentTime(16,23);
		dlg.setOnSelectListener(new MyTimeDialog.OnSelectListener() {
			@Override
			public void onSelected(int hour, int minute) {
				if (type == 0){
					// Minutes below 10 get a leading zero, so 9:05 is written as "9:05" and not
					// "9:5"; the hour is never padded.
					if ((minute<10)){
						__.setText(R.id.tv_sb_time,new StringBuilder().append(hour).append(":").append(0).append(minute).toString());
					}else {
						__.setText(R.id.tv_sb_time,new StringBuilder().append(hour).append(":").append(minute).toString());
					}
					beginMin = hour*60+minute;//记录开始时间总的分钟数
					// An end of 0 counts as unset and skips the check. With the end at 17:00
					// (1020) and a new start of 18:00 (1080), the difference is -60, so a toast
					// shows and the placeholder is written back.
					if(endMin!=0&&(endMin-beginMin)<0){
						showToast("请选择正确的时间段");
						__.setText(R.id.tv_sb_time,"请输入上班时间");
					}else {
						// With no end chosen, endMin is 0, the difference is negative and the
						// duration is cleared; 570 to 1020 shows 7小时30分.
						int timeLong = endMin - beginMin;
						if (timeLong<0){
							__.setText(R.id.tv_work_long,"");
						}else {
							__.setText(R.id.tv_work_long,getMinTime(timeLong));
						}
					}
				}else {
					if ((minute<10)){
						__.setText(R.id.tv_xb_time,new StringBuilder().append(hour).append(":").append(0).append(minute).toString());
					}else {
						__.setText(R.id.tv_xb_time,new StringBuilder().append(hour).append(":").append(minute).toString());
					}
					endMin = hour*60+minute;//记录结束时间总的分钟数
					// The end-time branch compares only once a start has been picked.
					if (beginMin!=0){//检查开始时间是否已经选择
						if ((endMin-beginMin)<0){
							showToast("请选择正确的时间段");
							__.setText(R.id.tv_xb_time,"请输入下班时间");
						}else {
							int timeLong = endMin - beginMin;
							if (timeLong<0){
								__.setText(R.id.tv_work_long,"");
							}else {
								__.setText(R.id.tv_work_long,getMinTime(timeLong));
							}
						}
					}
				}
			}
		});
		dlg.show();
	}

	/**
	 * Opens on today's date, taking one from the month because the picker counts months from zero.
	 * A type of 0 edits the start date; any other value edits the end date.
	 */
	private void bindBirthData(final int type) {
		// Calendar默认月份从零开始计算 所以 + 1
		DatePickerDialog dialog = new DatePickerDialog(currContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						if (type == 0){
							// Writes the date as unpadded year/month/day, which handlerTime parses
							// with a yyyy/MM/dd pattern.
							__.setText(R.id.tv_begintime,new StringBuilder().append(year).append("/").
									append(monthOfYear + 1).append("/").append(dayOfMonth).toString());
							String finfishTime = __.getText(R.id.tv_finishtime);
							String beginTime = __.getText(R.id.tv_begintime);

							// handlerTime returns 0 for text it cannot parse, such as the
							// placeholder, so an unset end date skips this check.
							if (handlerTime(finfishTime)!=0&&(handlerTime(finfishTime)-handlerTime(beginTime))<0){
								showToast("请选择正确的时间段");
								__.setText(R.id.tv_begintime,"请输入开始日期");
							}
						}else {
							__.setText(R.id.tv_finishtime,new StringBuilder().append(year).append("/").
									append(monthOfYear + 1).append("/").append(dayOfMonth).toString());
							String finfishTime = __.getText(R.id.tv_finishtime);
							String beginTime = __.getText(R.id.tv_begintime);

							// Mirrors the start-date check: the end date is compared only when the
							// start date parses.
							if (handlerTime(beginTime)!=0&&((handlerTime(finfishTime)-handlerTime(beginTime))<0)){
								showToast("请选择正确的时间段");
								__.setText(R.id.tv_finishtime,"请输入结束日期");
							}
						}

					}
				}, DateFormatUtils.formementYMD(System.currentTimeMillis())[0],
				DateFormatUtils.formementYMD(System.currentTimeMillis())[1] - 1,
				DateFormatUtils.formementYMD(System.currentTimeMillis())[2]);
		dialog.show();
	}

	/**
	 * Turns "y/M/d" text into epoch milliseconds in the default time zone; on a ParseException it
	 * returns 0. The text is parsed twice, once for the log line and once for the result.
	 */
	private long handlerTime(String time){
		long time1 = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		try {
			LogUtils.LOGI("ormat.parse(time).getTime(): "+format.parse(time).getTime());
			time1 = format.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1; //获取毫秒计数
	}

	/**
	 * Turns "H:MM" into total minutes, so "8:30" gives 510. Text without a colon gives 0, and
	 * parts that are not numbers throw NumberFormatException.
	 */
	private int getSplitMin(String time){
		int i = 0;
		if (time.contains(":")){
			String[] split = time.split(":");
			int h = Integer.parseInt(split[0]);
			int min = Integer.parseInt(split[1]);
			i = h*60+min;
		}
		return i;
	}

	/**
	 * Splits a minute count into hours and remainder, so 570 gives 9小时30分.
	 */
	private String getMinTime(int time){
		int h = time/60;
		int min = time%60;
		return new StringBuilder().append(h).append("小时").append(min).append("分").toString();
	}

	/**
	 * Parses the response into a JobInfoEntity, then parses its info into a JobInfo list that
	 * feeds the job-type picker. A failed request does nothing, which leaves gongzhongDialog null.
	 */
	private void getJobType() {
		String url = new StringBuilder().append(Constants.url)
				.append("/Hotel/getJobType").toString();
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				Activity_addwork_experience.JobInfoEntity entity = new Activity_addwork_experience.JobInfoEntity();
				JsonHelper.JSON(entity, result);
				final ArrayList<Activity_addwork_experience.JobInfoEntity.JobInfo> arrayList = new ArrayList<>();
				JsonHelper.JSON(arrayList, Activity_addwork_experience.JobInfoEntity.JobInfo.class, entity.info);
				// This overload builds the job-type picker from the fetched list.
				bindEducation(arrayList);

			}

			@Override
			public void progress(int downloaded_bytes, int total_bytes) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String error_message) {
			}
		});
	}

	/**
	 * Works like getSplitMin on both times and formats the difference. It returns "" when either
	 * time contains a space or when the two times are equal.
	 */
	private String getTime(String start, String end) {
		String s = "";
		if (start.contains(" ") || end.contains(" ")) {
			return "";
		}
		int startMin = 0, endMin = 0;
		if (start.contains(":")) {
			String[] split = start.split(":");
			int startH = Integer.parseInt(split[0]);
			int startM = Integer.parseInt(split[1]);
			startMin = startH * 60 + startM;
		}
		if (end.contains(":")) {
			String[] split = end.split(":");
			int endH = Integer.parseInt(split[0]);
			int endM = Integer.parseInt(split[1]);
			endMin = endH * 60 + endM;
		}
		int min = endMin - startMin;
		if (min != 0) {
			int H = min / 60;
			int M = min % 60;
			s = new StringBuilder().append(H).append("小时").append(M).append("分").toString();
		}
		return s;
	}

	/**
	 * Replaces any earlier picker; options are added in list order, so the selected position
	 * indexes the same JobInfo.
	 */
	private void bindEducation(final ArrayList<Activity_addwork_experience.JobInfoEntity.JobInfo> arrayList){
		gongzhongDialog = new MySelectDialog(currContext);
		if (arrayList.size()!=0){
			for (Activity_addwork_experience.JobInfoEntity.JobInfo jobInfo: arrayList){
				gongzhongDialog.addOption(jobInfo.name);
			}
		}
		gongzhongDialog.setVisibleItems(3);
		gongzhongDialog.setItemHeight(50);
		gongzhongDialog.setOnSelectListener(new MySelectDialog.OnSelectListener() {
			@Override
			public void onSelected(MySelectDialog.Option option, int position) {
				__.setText(R.id.tv_gongzhong,option.Name);
				// The id, not the shown name, is what sendJobInfo submits as job_type_id.
				checkedGZId = arrayList.get(position).id;
			}
		});

	}

	/**
	 * Each call builds a new dialog with three fixed options and writes the chosen text into
	 * tv_sex.
	 */
	private void bindSex() {
		MySelectDialog dlg = new MySelectDialog(currContext);
		dlg.addOption("男");
		dlg.addOption("女");
		dlg.addOption("不限");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {

			@Override
			public void onSelected(MySelectDialog.Option option, int position) {
				__.setText(R.id.tv_sex,option.Name);
			}
		});
		dlg.show();
	}

	/**
	 * The options keep the "low-high" form that sendJobInfo splits on "-".
	 */
	private void bindAge() {
		MySelectDialog dlg = new MySelectDialog(currContext);
		dlg.addOption("18-25");
		dlg.addOption("25-35");
		dlg.addOption("35-50");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {

			@Override
			public void onSelected(MySelectDialog.Option option, int position) {
				__.setText(R.id.tv_age,option.Name);
			}
		});
		dlg.show();
	}

	/**
	 * Writes the chosen education level as text; sendJobInfo submits that text as it is.
	 */
	private void bindEducation(){
		MySelectDialog dlg = new MySelectDialog(currContext);
		dlg.addOption("不限");
		dlg.addOption("初中以上");
		dlg.addOption("高中以上");
		dlg.addOption("专科以上");
		dlg.addOption("本科以上");
		dlg.addOption("硕士以上");
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {

			@Override
			public void onSelected(MySelectDialog.Option option, int position) {
				__.setText(R.id.tv_education,option.Name);
			}
		});
		dlg.show();
	}

	/**
	 * Validates in the order the fields are checked here; the first failure shows a toast and
	 * returns before any request is made.
	 */
	private void sendJobInfo() {
		HttpParams data = new HttpParams();
		String url;

		if (info!=null){
			url = new StringBuilder().append(Constants.url)
					.append("/Hotel/updateJob").toString();
			data.put("id",info.B_id);

		}else{
			url = new StringBuilder().append(Constants.url)
					.append("/Hotel/addJob").toString();
		}

		String age = __.getText(R.id.tv_age);

		// The job-type check comes before the headcount, wage and date checks.
		if ("".equals(checkedGZId)){
			showToast("请选择工种");
			return;
		}
		data.put("job_type_id",checkedGZId);
		if (FastUtils.isNull(__.getText("招聘人数"))){
			showToast("请输入招聘人数");
			return;
		}else if ("0".equals(__.getText("招聘人数"))){
			showToast("最少招聘1人");
			return;
		}
		data.put("recruitment_number",__.getText("招聘人数"));

		if (FastUtils.isNull(__.getText("时新"))) {
			showToast("请输入时新");
			return;
		}
		data.put("salary",__.getText("时新"));
		// Unset date and time rows still show text containing 请输入, the same placeholder the range
		// checks write back after a rejected choice.
		if (__.getText(R.id.tv_begintime).contains("请输入")){
			showToast("请选择开始日期");
			return;
		}
		data.put("work_time_start",__.getText(R.id.tv_begintime));
		if (__.getText(R.id.tv_finishtime).contains("请输入")){
			showToast("请选择结束日期");
			return;
		}
		data.put("work_time_end",__.getText(R.id.tv_finishtime));
		if (__.getText(R.id.tv_sb_time).contains("请输入")){
			showToast("请选择上班时间");
			return;
		}
		data.put("work_long_start", __.getText(R.id.tv_sb_time));
		if (__.getText(R.id.tv_xb_time).contains("请输入")){
			showToast("请选择下班时间");
			return;
		}
		data.put("work_long_end",__.getText(R.id.tv_xb_time));
		LogUtils.LOGI("work_time_start: "+__.getText("开始日期")+" work_time_end:"+__.getText("结束日期")+" work_long_start:"
				+__.getText("上班时间")+" work_long_end+"+__.getText("下班时间"));
		// The sex and education rows count as unset while they show exactly 请选择.
		if ("请选择".equals(__.getText(R.id.tv_sex))){
			showToast("请选择性别");
			return;
		}
		data.put("requirement_gender",__.getText(R.id.tv_sex));
		if (!age.contains("-")){
			showToast("请选择年龄");
			return;
		}
		// "18-25" becomes requirement_age1 "18" and requirement_age2 "25".
		String[] split = age.split("-");
		data.put("requirement_age1",split[0]);
		data.put("requirement_age2",split[1]);
		if ("请选择".equals(__.getText(R.id.tv_education))){
			showToast("请选择学历");
			return;
		}
		data.put("requirement_education",__.getText(R.id.tv_education));
		data.put("work_notes",__.getText("备注"));
		// job_description is always sent empty.
		data.put("job_description","");
		// The hotel account's username, password and user_id from User_Common.getHotelVerify go
		// with every submit.
		data.put("hotel_user_name", User_Common.getHotelVerify(currContext).username);
		data.put("password", User_Common.getHotelVerify(currContext).password);
		data.put("hotel_seller_id", User_Common.getHotelVerify(currContext).user_id);
		showProgrssDialog("正在发布");
		new Connect(currContext).post(url, data, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				try{
					JSONObject ob = new JSONObject(result);
					// Only state 0 counts as success: it shows a toast, returns result code 1 to
					// the caller and closes the screen. Any other state, or a body that is not
					// JSON, leaves the form open with no message.
					if (ob.getInt("state")==0){
						showToast("发布成功");
						setResult(1);
						Activity_hotal_sendjob.this.finish();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}

			}

			@Override
			public void progress(int downloaded_bytes, int total_bytes) {
			}

			@Override
			public void finish() {
				// The progress dialog is hidden here and again in fail.
				hideProgressDialog();
			}

			@Override
			public void fail(int code, String error_message) {
				hideProgressDialog();
			}
		});
	}

}
