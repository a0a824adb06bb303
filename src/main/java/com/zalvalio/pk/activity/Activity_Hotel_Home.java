/*
 * Shows one hotel's detail screen. It reads the hotel id from the launching intent and loads the
 * hotel over HTTP to fill in the name, address, cover image, star icons, bus and metro lines, the
 * job grid, the photo grid and the introduction. TYPE holds the favourite state: iscollectHotel
 * sets it from the server, the favourite button passes it to collectHotel, and a successful
 * collectHotel calls iscollectHotel again so that the icon and TYPE follow the server. Navigation
 * needs the coordinates that getHotelInfo stores. It takes one location fix and then opens
 * turn-by-turn navigation from that point to the hotel.
 */
package com.zalvalio.pk.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Dialog.MyGalleryDialog;
import Fast.Dialog.MyShareDialog;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridImageView;
import Fast.View.MyGridView;

import amap.navi.activity.GPSNaviActivity;

import android.net.Uri;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.fragment.Hotel_Fragment;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

public class Activity_Hotel_Home extends MyActivity {
	public String hotel_seller_id;
	/**
	 * Coordinates are kept as the strings the server returned. They are set only when getHotelInfo
	 * succeeds, so they stay null until then.
	 */
	String Latitude, Longitude;
	/** 收藏和取消收藏 */
	int COLLECTION = 1, REMOVE_COLLECTION = 2, TYPE = COLLECTION;
	/**
	 * A new helper is created on each navigation tap and stopped in onDestroy.
	 */
	private AMapLocationHepler mLocationHepler;
	@Override
	protected int setContentView() {
		return R.layout.activity_hotel;
	}

	@Override
	protected void initView() {
		__.setText(com.beltadex.amap.R.id.title, "酒店首页");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The share dialog is filled with a fixed logo, image, link, title and description, and
		// its result callbacks are left empty.
		__.get("分享").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyShareDialog dlg=new MyShareDialog(currContext);
				dlg.setLogo(com.beltadex.R.drawable.ic_launcher);		
				dlg.setImageUrl("http://limg1.qunarzz.com/T1ZzATB4DT1R49Ip6K.jpeg_r_1920x1079x90_1270ad6f.jpeg");
				dlg.setUrl("http://www.baidu.com");
				dlg.setTitle("标题");
				dlg.setDescription("简要");
				dlg.setD3ShareListener(new D3ShareListener() {
					
					@Override
					public void onError(D3Platform platform, String err) {
						
					}
					
					@Override
					public void onComplete(D3Platform platform) {
						
					}
					
					@Override
					public void onCancel(D3Platform platform) {
						
					}
				});
				dlg.show();
			}
		});

	}

	@Override
	protected void setData() {
		// The id comes from the "hotel_id" intent extra and is passed to every request this screen
		// makes.
		hotel_seller_id = getIntent().getStringExtra("hotel_id");
		getHotelInfo(hotel_seller_id);//获取酒店信息
		//查看此酒店是否已收藏过
        if(!CommonUtily.isNull(User_Common.getVerify(currContext).username)){
        	iscollectHotel(hotel_seller_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
        }
        
        __.get("收藏").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Username and password are read again on each tap, and the current TYPE decides
				// whether to add or remove the favourite.
				collectHotel(hotel_seller_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password, TYPE);
			}
		});
        
        __.get("导航").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only Latitude is checked. It is still null before the hotel info has loaded, so
				// the user gets a toast and no location request starts.
				if (CommonUtily.isNull(Latitude)) {
					UtilHelper.showToast("暂未设置导航地址");
					return;
				}
				initLocation();
				mLocationHepler.startLocation();
			}
		});
        
      
	}
	
	/**
	 * 初始化定位类
	 * 
	 */
	private void initLocation() {
		// Stops the previous helper before it is replaced, so repeated taps don't leave an older
		// location request running.
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler
				.setLocationListener(new AMapLocationHepler.LocationListener() {

					@Override
					public void onLocation(AMapLocation mLocation) {
						// On a fix, navigation starts from the device position to the hotel, with
						// the stored coordinate strings parsed as doubles. The helper is then
						// stopped so later fixes don't open navigation again.
						GPSNaviActivity.start(currContext,
								mLocation.getLatitude(),
								mLocation.getLongitude(),
								Double.parseDouble(Latitude), Double.parseDouble(Longitude));
						mLocationHepler.stopLocation();
					}
				});
	}

	public void getHotelInfo(String hotel_seller_id){
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		// The hotel id is appended to the query string as is. The finish callback hides the
		// progress dialog shown above.
		new Connect(currContext).get(CommonUtily.url+"/User/getHotelInfo?hotel_seller_id="+hotel_seller_id, new Connect.HttpListener() {
			
			@Override
			public void success(String json) {
				Hotel_Fragment.HotelInfo hotelInfo=new Hotel_Fragment.HotelInfo();
				JsonHelper.JSON(hotelInfo, json);
				// State 0 marks success. Any other state leaves the views and the coordinates
				// unchanged.
				if (hotelInfo.state==0) {
					Hotel_Fragment.HotelInfo.Info1 info1=new Hotel_Fragment.HotelInfo.Info1();
					// info1 and info2 arrive as nested JSON, so each is parsed in a second pass
					// into its own type.
					JsonHelper.JSON(info1, hotelInfo.info1);
					List<Hotel_Fragment.HotelInfo.Info2> info2 = new ArrayList<Hotel_Fragment.HotelInfo.Info2>();
					JsonHelper.JSON(info2,  Hotel_Fragment.HotelInfo.Info2.class,hotelInfo.info2);
					_imageHelper.displayImage(__.getImage("图片"), CommonUtily.url+info1.cover_pics);
					__.setText("name", info1.name);
					__.setText("address", info1.address);
					Latitude = info1.latitude;
					Longitude = info1.longitude;
					
					// star_number goes to startnumber as one flag per icon. For example, 3 becomes
					// (1,1,1,0,0), which shows i1 to i3 and hides i4 and i5. A value outside 0 to
					// 5 matches none of the checks, so the icons keep their layout visibility.
					if (info1.star_number==0) {
						startnumber(0, 0, 0, 0, 0);
					}
					if (info1.star_number==1) {
						startnumber(1, 0, 0, 0, 0);
					}
					if (info1.star_number==2) {
						startnumber(1, 1, 0, 0, 0);
					}
					if (info1.star_number==3) {
						startnumber(1, 1, 1, 0, 0);
					}
					if (info1.star_number==4) {
						startnumber(1, 1, 1, 1, 0);
					}
					if (info1.star_number==5) {
						startnumber(1, 1, 1, 1, 1);
					}
					// An empty bus or metro field is shown with the "暂无" placeholder instead of a
					// blank after the label.
					if (CommonUtily.isNull(info1.traffic_bus)) {
						__.setText("traffic_bus", "公交:"	+"暂无");
					}else {
						__.setText("traffic_bus", "公交:"	+info1.traffic_bus);
					}
					if (CommonUtily.isNull(info1.traffic_ditie)) {
						__.setText("traffic_ditie", "地铁:"	+"暂无");
					}else {
						__.setText("traffic_ditie", "地铁:"	+info1.traffic_ditie);
					}
					// The job grid is bound only when there is at least one job.
					if (info2.size()>0) {
						bindlist(info2);
					}
					if (!CommonUtily.isNull(info1.display_pics)) {
						// display_pics is a comma-separated list of relative paths. For example,
						// "a.jpg,b.jpg" gives two grid images, each prefixed with the base url.
						String arr[]=info1.display_pics.split(",");
						setpic(arr);
					}
					
					__.setText("介绍", info1.introduce);
				}				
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
	
	/**
	 * Appends one URL per path with the base url in front, then refreshes the grid once. A tap on
	 * any image opens the gallery at that image's position.
	 */
	public void setpic(String[] arr){
		final MyGridImageView grid = (MyGridImageView)__.get(R.id.gridImageView1);
		for(int i = 0; i < arr.length; i++){
			grid.addImageUrl(CommonUtily.url+arr[i]);
		}
		grid.notifyDataSetChanged();
		grid.setGridImageListener(new MyGridImageView.MyGridImageListener() {
			
			@Override
			public void onClick(String imageUrl, int postion) {
				showGalleryDlg(grid, postion);
			}
		});
	}
	
	/**打开组图浏览*/
	private void showGalleryDlg(MyGridImageView grid, int postion){
		// The gallery receives every URL in the grid and opens at the tapped index, so the user
		// can swipe through all the photos.
		MyGalleryDialog picDlg = new MyGalleryDialog(currContext);
		picDlg.setSelection(postion);
		picDlg.addAllUrl(grid.getAllUrls());
		picDlg.show();
	}
	/**
	 * Each argument controls one star icon: 0 hides it with GONE and any other value shows it.
	 */
	public void startnumber(int star1,int star2,int star3,int star4,int star5){
		
		if (star1==0) {
			__.get("i1").setVisibility(View.GONE);
		}else {
			__.get("i1").setVisibility(View.VISIBLE);
		}
		if (star2==0) {
			__.get("i2").setVisibility(View.GONE);
		}else {
			__.get("i2").setVisibility(View.VISIBLE);
		}
		if (star3==0) {
			__.get("i3").setVisibility(View.GONE);
		}else {
			__.get("i3").setVisibility(View.VISIBLE);
		}
		if (star4==0) {
			__.get("i4").setVisibility(View.GONE);
		}else {
			__.get("i4").setVisibility(View.VISIBLE);
		}
		if (star5==0) {
			__.get("i5").setVisibility(View.GONE);
		}else {
			__.get("i5").setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Each job cell is first filled by field binding. Then the picture, name and hourly pay
	 * (salary plus "元/小时") are set explicitly. Taps on a cell do nothing.
	 */
	public void bindlist(List<Hotel_Fragment.HotelInfo.Info2> info){
		final V1Adapter<Hotel_Fragment.HotelInfo.Info2> data=new V1Adapter<Hotel_Fragment.HotelInfo.Info2>(currContext, R.layout.item_hotel_job);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<Hotel_Fragment.HotelInfo.Info2>() {

			@Override
			public void Item_View(ViewHolder view, Hotel_Fragment.HotelInfo.Info2 src, int position) {
				View convertView = view.convertView;
				data.viewBinding.set(convertView, src);
				data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url+src.B_pic);
				view.setText(R.id.t2, src.B_name);
				view.setText("price",src.A_salary+"元/小时");
			}

			@Override
			public void Item_Click(ViewHolder holder, Hotel_Fragment.HotelInfo.Info2 item, int position) {
				
			}
			
		});
		MyGridView gridView=(MyGridView) __.get(R.id.gridview);
		data.add(info);
		gridView.setAdapter(data);
	}
	/**
	 * Fills the second grid with six empty items, and each cell is drawn only by field binding.
	 */
	public void bindlist1(){
		final V1Adapter<SY_Fragment.Info> data=new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_hotel_pic);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {

			@Override
			public void Item_View(ViewHolder view, SY_Fragment.Info src, int position) {
				View convertView = view.convertView;
				data.viewBinding.set(convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder holder, SY_Fragment.Info item, int position) {
				
			}
			
		});
		MyGridView gridView=(MyGridView) __.get(R.id.gridview1);
		gridView.setAdapter(data);
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
	}

	@Override
	public void onClick(View v) {

	}
	
	/***
	 * 判断此酒店是否已收藏过
	 * @param job_part_info_id:酒店Id
	 * @param user_name:用户名
	 * @param password:密码
	 */
	
	public void iscollectHotel(final String job_part_info_id,String user_name,String password){
		// The user name and password are URL-encoded into the query. State 0 means the hotel is
		// already a favourite: the icon changes and the next tap will remove it. Any other state
		// sets the other icon and makes the next tap add it. A failed request leaves TYPE as it
		// was.
		new Connect(currContext).get(CommonUtily.url+"/User/iscollectHotel?hotel_id="+job_part_info_id
				+"&user_name="+Uri.encode(user_name)+"&password="+Uri.encode(password), new Connect.HttpListener() {
			
			@Override
			public void success(String json) {
				Job_Fragment.collectJob collectResult=new Job_Fragment.collectJob();
				JsonHelper.JSON(collectResult, json);
				if (collectResult.state==0) {
					__.setImageResource("收藏", R.drawable.t_shouc);
					TYPE=REMOVE_COLLECTION;
				}else {
					TYPE=COLLECTION;
					__.setImageResource("收藏", R.drawable.t_shouc_h);
				}
			}
			
			@Override
			public void progress(int current, int total) {
				
			}
			
			@Override
			public void finish() {
				
			}
			
			@Override
			public void fail(int code, String message) {
				
			}
		});
	}

	/***
	 * 收藏酒店
	 * @param job_part_info_id:酒店Id
	 * @param user_name:用户名
	 * @param password:密码
	 * @param type:1:收藏  2:取消收藏
	 */
	
	public void collectHotel(final String job_part_info_id,String user_name,String password,final int type){
		// The type decides the endpoint: COLLECTION posts to collectHotel and any other value
		// posts to delcollectHotel, with the same three parameters.
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params=new HttpParams();
		Params.put("hotel_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);
		String url;
		if (type==COLLECTION) {//执行收藏操作
			url=CommonUtily.url+"/User/collectHotel";
		}else {//执行取消收藏操作
			url=CommonUtily.url+"/User/delcollectHotel";
		}
		new Connect(currContext).post(url,Params,new Connect.HttpListener() {

			@Override
			public void success(String json) {
				Job_Fragment.apply applyResult=new Job_Fragment.apply();
				JsonHelper.JSON(applyResult, json);
				// On success the state is read back from the server instead of flipping TYPE
				// locally, so the icon and TYPE match what the server stored.
				if (applyResult.state==0) {
					iscollectHotel(job_part_info_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
				}
				// A toast appears whatever state came back. The add path shows the server's info
				// message and the remove path shows fixed text.
				if (type==COLLECTION) {
					UtilHelper.showToast(currContext,applyResult.info);
				}else {
					UtilHelper.showToast(currContext,"取消收藏成功");
				}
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
	protected void onDestroy() {
		// Stops any running location request before the activity is destroyed, so no fix arrives
		// later and starts navigation.
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
