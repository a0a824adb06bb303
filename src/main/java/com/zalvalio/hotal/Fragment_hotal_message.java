package com.zalvalio.hotal;

import Fast.Helper.JsonHelper;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_hotal;
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.fragment.Message_Fragment;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_hotal_message extends MyFragment{
	private Activity_hotal activity;
	private boolean canLoadCount;


	@Override
	protected int setContentView() {
		return R.layout.fragment_hotal_message;
	}

	@Override
	protected void onInit(View view) {
		canLoadCount=true;
		__.setText(R.id.title, "消息");
		__.get(R.id.lin_left).setVisibility(View.GONE);
		getMessageCount();
		__.get("职位申请").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMessageCount(1);
				startActivity(new Intent(currContext, Activity_hotal_message_zhiwei.class));
			}
		});
		__.get("打卡消息").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMessageCount(2);
				startActivity(Activity_hotal_message_daka.class);
			}
		});
		__.get("系统消息").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeMessageCount(3);
				startActivity(new Intent(currContext, Activity_hotal_message_xitong.class));
			}
		});
	}

	/**
	 * 消除消息
	 * @param type
	 */
	private void removeMessageCount(int type) {
		switch (type) {
		case 1:
			get_Request(Constants.url+"/Hotel/readApply?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password), null, 4);
			break;
		case 2:
			get_Request(Constants.url+"/Hotel/readSignR?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password), null, 5);
			break;
		case 3:
			get_Request(Constants.url+"/Hotel/readSysR?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password), null, 6);
			break;
		}
	}

	/**
	 * 获取消息个数
	 */
	private void getMessageCount() {
		//1.申请求职
		get_Request(Constants.url+"/Hotel/getAllApplyListCount?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password)+"&pageSize=0&pageIndex=0", null, 1);
		//2。打卡消息
		get_Request(Constants.url+"/Hotel/getSignR?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password), null, 2);
		//3.系统消息
		get_Request(Constants.url+"/Hotel/getSysR?hotel_user_name="+Uri.encode(User_Common.getHotelVerify(currContext).username)+"&password="+Uri.encode(User_Common.getHotelVerify(currContext).password), null, 3);
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onSuccess(String retult,int code) {
		LogUtils.LOGI("retult: "+retult);
		switch (code) {
		case 1://1.申请求职
			try {
				JSONObject object = new JSONObject(retult);
				int total = object.getInt("total");
				if(total!=0){
					__.get(R.id.zhiwei_count).setVisibility(View.VISIBLE);
					__.setText(R.id.zhiwei_count, total + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2://打卡消息
			Message_Fragment.MessageCountEntity entity = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(entity,retult);
			if(entity.state==0){
				List<Message_Fragment.MessageCountEntity.MessageCount>	list = new ArrayList<Message_Fragment.MessageCountEntity.MessageCount>();
				JsonHelper.JSON(list,Message_Fragment.MessageCountEntity.MessageCount.class,entity.info);
				if(list.get(0) .Column1!=0){
					__.get(R.id.daka_count).setVisibility(View.VISIBLE);
					__.setText(R.id.daka_count,list.get(0) .Column1 + "");
				}
			}

			break;
		case 3://3.系统消息
			Message_Fragment.MessageCountEntity entity1 = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(entity1,retult);
			if(entity1.state==0){
				List<Message_Fragment.MessageCountEntity.MessageCount>	list1 = new ArrayList<Message_Fragment.MessageCountEntity.MessageCount>();
				JsonHelper.JSON(list1,Message_Fragment.MessageCountEntity.MessageCount.class,entity1.info);
				if(list1.get(0) .Column1!=0){
					__.get(R.id.xitong_count).setVisibility(View.VISIBLE);
					__.setText(R.id.xitong_count,list1.get(0) .Column1 + "");
				}
			}

			break;
		case 4://申请求职--点后赦
			Message_Fragment.MessageCountEntity entity4 = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(entity4,retult);
			if(entity4.state==0){
				((TextView)__.get(R.id.zhiwei_count)).setText("0");
				__.get(R.id.zhiwei_count).setVisibility(View.GONE);
			}
			break;
		case 5://打卡消息--点后赦
			Message_Fragment.MessageCountEntity entity5 = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(entity5,retult);
			if(entity5.state==0){
				((TextView)__.get(R.id.daka_count)).setText("0");
				__.get(R.id.daka_count).setVisibility(View.GONE);
			}
			break;
		case 6://系统消息--点后赦
			Message_Fragment.MessageCountEntity entity7 = new Message_Fragment.MessageCountEntity();
			JsonHelper.JSON(entity7,retult);
			if(entity7.state==0){
				((TextView)__.get(R.id.xitong_count)).setText("0");
				__.get(R.id.xitong_count).setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		activity.setNewsNumber(new Integer(__.getText(R.id.zhiwei_count)).intValue()+new Integer(__.getText(R.id.daka_count)).intValue()+new Integer(__.getText(R.id.xitong_count)).intValue());
	}

	@Override
	protected void initView() {}

	@Override
	protected void setData() {}

	@Override
	protected void onRefresh() {

	}

	public void refresh(){
		if (canLoadCount) {
			getMessageCount();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(Activity_hotal) activity;
	}

	@Override
	public void onClick(View v) {}
}
