/*
 * Adds or edits one work-experience entry: unit, job type, start date and end date. The job-type
 * list is fetched at start into a selection dialog whose choice sets checkedGZId. The date fields
 * are filled by date pickers that reject a start later than the end. Submitting validates the
 * fields in order and posts to the add endpoint, or to the edit endpoint with the entry's id when
 * an entry was passed in, then closes with result code 3 once the server answers state 0.
 */
package com.zalvalio.wjl.activity;

import Fast.Dialog.MySelectDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.DateFormatUtils;
import com.zalvalio.wjl.utils.FastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_addwork_experience extends MyActivity {


	/**
	 * Non-null only in edit mode; post uses it to pick the edit endpoint and to send the id.
	 */
	private Activity_my_workexperience.JobExperienceEntity.JobExperience info;
	private MySelectDialog gongzhongDialog;
	/**
	 * Id of the chosen job type; the empty string means none has been chosen and blocks
	 * submission.
	 */
	String checkedGZId = "";

	@Override
	protected int setContentView() {
		return R.layout.activity_add_work_experience;
	}

	@Override
	protected void initView() {
		boolean isEdit = getIntent().getBooleanExtra("isEdit",false);
		if(isEdit){
			__.setText(R.id.tv_mid, "修改工作经历");
			info = (Activity_my_workexperience.JobExperienceEntity.JobExperience) getIntent().getSerializableExtra("info");
			// Preloading the stored job-type id lets an unchanged edit pass validation without
			// reopening the dialog.
			checkedGZId = info.job_type;
			__.setText("单位", info.work_unit);
			__.setText("工种", info.name);
			__.setText(R.id.tv_begintime, info.starttime);
			__.setText(R.id.tv_finishtime, info.endtime);
		}else{
			__.setText(R.id.tv_mid, "添加工作经历");
		}
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		((TextView)__.get(R.id.tv_right)).setTextColor(getResources().getColor(R.color.app_color));
		((TextView)__.get(R.id.tv_right)).setText("提交");


	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.ll_gongzhong).setOnClickListener(this);
		__.get(R.id.ll_begintime).setOnClickListener(this);
		__.get(R.id.ll_finishtime).setOnClickListener(this);
		// Starts loading job types early so the dialog is usually ready by the first tap.
		getJobType();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gongzhong:
			// 工种列表加载完成前对话框尚未创建
			if (gongzhongDialog != null) {
				gongzhongDialog.show();
			} else {
				// Retries the fetch; the user must tap again once it has loaded.
				getJobType();
			}
			break;
		case R.id.ll_begintime:
			bindData(R.id.tv_begintime);
			break;
		case R.id.ll_finishtime:
			bindData(R.id.tv_finishtime);
			break;
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			post();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first failing check shows a toast, and date fields still holding the 请选择 prompt
	 * count as empty. The stored login username and password are sent with every submission.
	 */
	private void post() {
		HttpParams data = new HttpParams();
		if(FastUtils.isNull(__.getText("单位"))){
			showToast("请选择单位");
		}else if("".equals(checkedGZId)){
			showToast("请选择工种");
		}else if(FastUtils.isNull(__.getText(R.id.tv_begintime)) || __.getText(R.id.tv_begintime).contains("请选择")){
			showToast("请选择开始时间");
		}else if(FastUtils.isNull(__.getText(R.id.tv_finishtime)) || __.getText(R.id.tv_finishtime).contains("请选择")){
			showToast("请选择结束时间");
		}
		else{
			String url = "";
			if(info != null){
				url = Constants.url + "/User/editjobExperience";
				data.put("id", info.id);
			}else{
				url = Constants.url + "/User/addjobExperience";
			}
			data.put("work_unit", __.getText("单位"));
			data.put("job_type", checkedGZId);
			data.put("start_time", __.getText(R.id.tv_begintime));
			data.put("end_time", __.getText(R.id.tv_finishtime));
			data.put("user_name", User_Common.getVerify(currContext).username);
			data.put("password", User_Common.getVerify(currContext).password);
			new Connect(currContext).post(url, data, new Connect.HttpListener() {
				@Override
				public void success(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// Any other state, a JSON error or a network failure leaves the screen
						// open with no message.
						if (state == 0) {
							showToast("提交成功");
							setResult(3);
							Activity_addwork_experience.this.finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void progress(int total, int current) {}
				@Override
				public void fail(int code, String message) {}
				@Override
				public void finish() {}
			});
		}
	}

	/**
	 * Each successful load builds a fresh dialog that replaces any earlier one. The reply's info
	 * field holds the list as JSON text, which is parsed a second time into JobInfo items.
	 */
	private void getJobType() {
		String url = Constants.url+"/Hotel/getJobType";
		new Connect(currContext).get(url, new Connect.HttpListener() {
			@Override
			public void success(String result) {
				JobInfoEntity entity = new JobInfoEntity();
				JsonHelper.JSON(entity,result);

				ArrayList<JobInfoEntity.JobInfo> list = new ArrayList<JobInfoEntity.JobInfo>();
				JsonHelper.JSON(list,JobInfoEntity.JobInfo.class,entity.info);
				bindEducation(list);
			}
			@Override
			public void progress(int total, int current) {}
			@Override
			public void fail(int code, String message) {
				showToast("工种加载失败，请重试");
			}
			@Override
			public void finish() {}
		});
	}

	/**
	 * Options are added in list order, so the index passed to onSelected maps straight back into
	 * arrayList to find the id.
	 */
	private void bindEducation(final ArrayList<JobInfoEntity.JobInfo> arrayList) {
		gongzhongDialog = new MySelectDialog(currContext);
		if (arrayList.size() != 0) {
			for (JobInfoEntity.JobInfo item : arrayList) {
				gongzhongDialog.addOption(item.name);
			}
		}
		gongzhongDialog.setVisibleItems(3);
		gongzhongDialog.setItemHeight(50);
		gongzhongDialog.setOnSelectListener(new MySelectDialog.OnSelectListener() {

			@Override
			public void onSelected(MySelectDialog.Option option, int index) {
				__.setText(R.id.tv_gongzhong, option.Name);
				checkedGZId = arrayList.get(index).id;

			}
		});
	}

	private void bindData(final int id) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(currContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1. Values are not zero-padded,
				// which the yyyy-MM-dd parse in handlerTime still accepts.
				String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				__.setText(id, time);

				String time_finfish = __.getText(R.id.tv_finishtime);
				String time_begin = __.getText(R.id.tv_begintime);
				// Both fields are reread after the new date is written. A field that cannot be
				// parsed gives 0 and skips the check, so the first date chosen is never rejected.
				// If the end would fall before the start, the field just picked is reset to 请选择;
				// equal dates pass.
				if (id == R.id.tv_begintime) {
					if (handlerTime(time_finfish) != 0 && handlerTime(time_finfish) - handlerTime(time_begin) < 0) {
						showToast("请输入正确的时间段");
						__.setText(id, "请选择");
					}
				} else {
					if (handlerTime(time_begin) != 0 && handlerTime(time_finfish) - handlerTime(time_begin) < 0) {
						showToast("请输入正确的时间段");
						__.setText(id, "请选择");
					}
				}

			}
		}, DateFormatUtils.formementYMD(System.currentTimeMillis())[0],
		DateFormatUtils.formementYMD(System.currentTimeMillis())[1] - 1,
		DateFormatUtils.formementYMD(System.currentTimeMillis())[2]);

		datePickerDialog.show();
	}

	/**
	 * Returns epoch milliseconds for a yyyy-MM-dd string, or 0 when parsing fails, which bindData
	 * treats as not set.
	 */
	private long handlerTime(String time) {
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Long longTime = 0l;
		try {
			longTime = sdf2.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return longTime;
	}

	/**
	 * Shape of the getJobType reply: state plus info, where info carries the job list as JSON
	 * text.
	 */
	public static class JobInfoEntity {
		public String info;
		public int state;

		public static class JobInfo {
			public String id;
			public String name;
			public String sort;
			public String pic;
			public String job_responsibilities;

		}

	}

}
