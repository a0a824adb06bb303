/*
 * Shows the signed-in user's own published rental listings in a paged pull-to-refresh list, where
 * each row offers detail, edit and delete actions. On resume, if no latitude is stored yet, it
 * starts a location request. The location callback stores the coordinates and builds the list;
 * otherwise the list is rebuilt at once. bindlist makes a fresh adapter, attaches it to the list
 * view and starts a refresh. Both the refresh and load-more callbacks call getMyPublishList with
 * the stored coordinates and the credentials from User_Common. A delete posts to the server and,
 * when the reply has state 0, rebuilds the whole list.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyListViewV1;
import Fast.View.MyRefreshLayout;

import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的发布列表
 */
public class Activity_My_Release extends BaseActivity {
	
	private AMapLocationHepler mLocationHepler;
	/**
	 * Decimal strings from the last location fix, null until the first fix; _OnResume uses
	 * Latitude to decide whether to locate again, and both go unencoded into the list query.
	 */
	public String Latitude;
	public String Longitude;
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent i) {
		
	}

	@Override
	protected void _OnInit() {
		this.setContentView(R.layout.activity_my_release);
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "我的发布");
		__.setText(R.id.righttitle, "发布");
		__.get(R.id.lin_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击跳转到发布
				startActivity(new Intent (currContext,Release_Inventory.class));
			}
		});
	}

	
	//绑定数据
	public void bindlist (){
		// A new adapter is made on each call, so every bindlist, after a resume or a successful
		// delete, starts again from the first page with no old rows.
		final V1Adapter<MyPublish.Info> data = new V1Adapter<MyPublish.Info>(currContext, R.layout.item_my_release); 
        data.imageHelper.setDefaultImageResId(R.drawable.default_img);
        data.imageHelper.setImageSize(300, 300);
        data.bindListener(new V1Adapter.V1AdapterListener<MyPublish.Info>() {
			public void Item_Click(ViewHolder view, final MyPublish.Info src, int position) {
				
			}
			public void Item_View(ViewHolder view, final MyPublish.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
				view.get("状态").setVisibility(View.VISIBLE);
				// Only the first comma-separated picture is loaded, and a string of length 0 or 1
				// skips the load.
				if (src.house_pics.length()>1) {
					data.imageHelper.displayImage(view.getImage("图片"),CommonUtily.url + src.house_pics.split(",")[0]);
				}
				view.setText("price",src.rent_money + "元/天");
				view.setText("B_title",src.title);
				view.setText("C_name",src.apartmentname);
				// A distance shorter than four characters shows as 0km; otherwise its first four
				// characters are kept, so "1.23456" becomes "1.23 km".
				if (src.distance.length()<4) {
					view.setText("distance","0km");
				}else
					view.setText("distance",src.distance.substring(0,4) + " km");
				//点击详情
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent (currContext,Activity_My_Release_Info.class);
						intent.putExtra("short_rent_info_id", src.id+"");
						startActivity(intent);
					}
				});
				//删除操作
				view.get(R.id.delete).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Credentials are read from User_Common when the button is tapped, not
						// when the row is bound.
						delShortRentInfo(User_Common.getGYVerify(currContext).username,User_Common.getGYVerify(currContext).password,src.id+"");
					}
				});
				//修改发布
				view.get(R.id.archive).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(currContext,Release_Inventory_Update.class);
						Bundle b = new Bundle();
						// The row object itself goes into the intent, which is why Info implements
						// Serializable.
						b.putSerializable("info", (Serializable)src);
						intent.putExtras(b);
						startActivity(intent);
					}
				});
				//房间信息
				if (src.house_type ==1) {
					view.setText("房间信息", "单身公寓");
				}else if (src.house_type ==2) {
					view.setText("房间信息", "一室一厅");
				}else
					view.setText("房间信息", "无房型信息");
				
				//状态
				if (src.status ==1) {
					view.setImageResource("状态", R.drawable.sheng2);
				}
				if (src.status ==2) {
					view.setImageResource("状态", R.drawable.sheng3);
				}
				if (src.status ==3) {
					view.setImageResource("状态", R.drawable.shenghe1);
				}
			}
		});
		final  MyListViewV1 v1 = (MyListViewV1) __.get(R.id.listview);
		v1.setEmptyView(R.layout.include_empty);
		v1.setDoLoadMoreWhenBottom(true);
		// Both enables pull-down refresh as well as load-more at the bottom; the page size of 10
		// is sent as pageSize and also decides whether another page is expected.
		v1.setDoMode(MyRefreshLayout.Mode.Both);
		v1.setPageSize(10);
		v1.setAdapter(data);
		v1.setOnRefreshListener(new MyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMyPublishList(data, v1, User_Common.getGYVerify(currContext).username
						, User_Common.getGYVerify(currContext).password, Latitude, Longitude);
			}
			@Override
			public void onLoadMore() {
				getMyPublishList(data, v1, User_Common.getGYVerify(currContext).username
						, User_Common.getGYVerify(currContext).password, Latitude, Longitude);
			}
		});
        // Starts the first load, which reaches getMyPublishList through onRefresh.
        v1.setDoRefreshing();
		
	}
	
	
	//删除发布
	public void delShortRentInfo(String apartment_user_name,String password , String short_rent_info_id){
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("apartment_user_name", apartment_user_name);
		params.put("password", password);
		params.put("short_rent_info_id", short_rent_info_id);
		new Connect(currContext).post(CommonUtily.url + "/Apartment/delShortRentInfo",params, new Connect.HttpListener() {
			public void success(String json) {
				ShortRent s = new ShortRent();
				JsonHelper.JSON(s, json);
				// State 0 counts as success and reloads the list; the server's info text is shown
				// as a toast in every case.
				if (s.state == 0) {
					bindlist();
				}
				UtilHelper.showToast(currContext, s.info);
				
			}
			public void progress(int pos, int total) {}
			public void finish() {
				// Hides the dialog opened before the post.
				UtilHelper.hideProgressDialog();
			}
			public void fail(int code, String msg) {}
		});
	}
	
	//获取我的发布列表
	public void getMyPublishList (final V1Adapter<MyPublish.Info> data,final MyListViewV1 v1,String user_name,String password,String lat,String lng){
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/Apartment/getMyPublishList" + "?pageSize="+ v1.getPageSize()+ "&pageIndex="+ v1.getPageIndex()+ "&apartment_user_name=" + Uri.encode(user_name)+ "&password=" + Uri.encode(password) + "&lat=" + lat + "&lng=" + lng, new Connect.HttpListener() {
			public void success(String json) {
				MyPublish  s = new MyPublish ();
				JsonHelper.JSON(s, json);
				// A total of 0 shows the "空视图" view; any other total hides it.
				if (s.total ==0) {
					__.get("空视图").setVisibility(View.VISIBLE);
				}else
					__.get("空视图").setVisibility(View.GONE);
				// A refresh drops the old rows before adding, while load-more appends to them.
				if (v1.isRefresh()) {data.clear();}
				List<MyPublish.Info> info = new ArrayList<MyPublish.Info>();
				JsonHelper.JSON(info, MyPublish.Info.class, s.info);
				// A full page, such as 10 rows with page size 10, tells the list more may follow;
				// a short page, such as 7 rows, marks the end.
				v1.nextPage(info.size() >= v1.getPageSize());
				if (info.size() > 0) {
					data.add(info);
					data.notifyDataSetChanged();
				}

			}
			public void progress(int pos, int total) {}
			public void finish() {
				UtilHelper.hideProgressDialog();
				// Ends the refresh or load-more state so the list can take the next gesture.
				v1.setDone();
			}
			public void fail(int code, String msg) {
				
			}
		});
	}

	@SuppressWarnings("serial")
	public static class MyPublish {
		/**
		 * Holds the rows as a JSON string, which is parsed a second time into Info objects.
		 */
		public String info;
		public int total;
		
		public static class Info implements Serializable{
			public int id;
			public int apartment_seller_id;
			public String title;
			public String house_pics;
			public String rent_money;
			public int rental_type;
			public int gender_requirement;
			public int house_type;
			public int house_decoration;
			public String house_area_m2;
			public String floor_no;
			public String floor_height;
			public String house_features;
			public int house_toward;
			public String nearby;
			public String traffic_bus;
			public String traffic_ditie;
			public String address;
			public String describe;
			public int status;
			public String distance;
			public String apartmentname;
		}
	}
	
	//删除发布bean类
	public static class ShortRent {
		/**
		 * State 0 is read as a successful delete, and info is the message shown to the user.
		 */
		public int state;
		public String info;
	}
	
	//定位
	private void initLocation() {
		// Stops any earlier helper before replacing it, so that only one location request runs.
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
			@Override
			public void onLocation(AMapLocation mLocation) {
				// Null results are ignored; the first non-null fix stops updates, so the list is
				// built once per request.
				if (mLocation != null) {
					mLocationHepler.stopLocation();
					Latitude = mLocation.getLatitude()+"";
					Longitude = mLocation.getLongitude()+"";
					bindlist();
				}
			}
		});
	}
	
	@Override
	protected void _OnResume() {
		// initLocation must run before startLocation because it creates the helper; once a
		// latitude is stored, later resumes reuse the cached coordinates.
		if (CommonUtily.isNull(Latitude)) {
			initLocation();
			mLocationHepler.startLocation();
		}else
			bindlist();
	}

	@Override
	protected void onDestroy() {
		// Stops any pending location request before the activity is torn down.
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
