/*
 * Shows a hotel's detail screen. On init it fetches the hotel record over HTTP and fills in the
 * name, address, cover image, star icons, transit text, a job grid and a photo grid; it also asks
 * the server whether the logged-in user has collected this hotel. The collect button posts a
 * request and, when the returned state is 0, queries the collection status again so the icon and
 * label follow the server. The navigate button starts a location request through
 * AMapLocationHepler and passes the current position and the stored hotel coordinates to
 * GPSNaviActivity. Latitude and Longitude are set only by a successful hotel fetch, so navigation
 * depends on that response having arrived.
 */
package com.zalvalio.hotal;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MyGalleryDialog;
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
import com.zalvalio.fragment.MyFragment;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店详情
 */
public class Fragment_hotal_hotalinfo_jiudian extends MyFragment
{

	/**
	 * Set by the constructor; the collection-status and collect requests send it as hotel_id.
	 */
	public String hotel_seller_id;

	/**
	 * Kept as the raw string from the hotel response and parsed with Double.parseDouble only when
	 * a location fix arrives; it stays null until a fetch succeeds with state 0.
	 */
	String Latitude;

	String Longitude;
	/**
	 * Replaced on each navigate tap; onDestroy stops whichever instance is current.
	 */
	private AMapLocationHepler mLocationHepler;
	public Fragment_hotal_hotalinfo_jiudian(String info_id)
	{
		hotel_seller_id = info_id;
	}

	@Override
	protected int setContentView()
	{
		return R.layout.fragmet_hotel;
	}

	@Override
	protected void onInit(View view)
	{
		// The collect control is hidden from the start of init, before any request is made.
		__.get("收藏").setVisibility(View.INVISIBLE);
		getHotelInfo(hotel_seller_id);
		// The status query runs only when a username is stored; with no username the collect label
		// keeps its layout value.
		if (!CommonUtily.isNull(User_Common.getVerify(currContext).username))
			iscollectHotel(hotel_seller_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
		__.get("收藏").setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					collectHotel(hotel_seller_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
				}
			});
		__.get("导航").setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					// Only the latitude is checked; the longitude is assumed to arrive together
					// with it from the same response.
					if (CommonUtily.isNull(Latitude))
					{
						UtilHelper.showToast("暂未设置导航地址");
					}else{
						// initLocation must run before startLocation so the listener is attached;
						// it also stops the previous helper, so repeated taps leave only the
						// newest one running.
						initLocation();
						mLocationHepler.startLocation();
					}
					
				}
			});
	}
	private void initLocation() {
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
				@Override
				public void onLocation(AMapLocation mLocation) {
					// The hotel coordinates are parsed here, so a non-numeric string from the
					// server throws at this point; the helper is stopped right after the first
					// fix, so each tap launches navigation once.
					GPSNaviActivity.start(currContext,mLocation.getLatitude(),mLocation.getLongitude(),Double.parseDouble(Latitude),Double.parseDouble(Longitude));
					mLocationHepler.stopLocation();
				}
			});
	}
	@Override
	protected void initView()
	{
	}

	@Override
	protected void setData()
	{
	}

	@Override
	protected void onRefresh()
	{
	}

	@Override
	public void onClick(View v)
	{
	}
	/**
	 * Response envelope; info1 and info2 arrive as JSON strings and are parsed in a second pass in
	 * getHotelInfo.
	 */
	public static class HotelInfo
	{
		public int state;
		public String info1;
		public String info2;
		public static class Info1
		{
			public int id;
			public String name ;
			public String address ;
			public String cover_pics ;
			public String display_pics ;
			public int star_number ;
			public String longitude ;
			public String latitude ;
			public String traffic_bus ;
			public String traffic_ditie ;
			public String introduce ;
		}
		/**
		 * One entry of the job list shown in the gridview; Item_View reads B_pic, B_name and
		 * A_salary.
		 */
		public static class Info2
		{
			public int YetCount ;
			public String B_name ;
			public String B_pic ;
			public int A_recruitment_number ;
			public String B_nam ;
			public String A_salary ;
		}
	}
	public void getHotelInfo(String hotel_seller_id)
	{
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		// The query sends the hotel credentials from User_Common.getHotelVerify, and the
		// hotel_seller_id value is that record's user_id rather than the method argument.
		new Connect(currContext).get(CommonUtily.url + "/Hotel/getHotelInfo?hotel_user_name=" + Uri.encode(User_Common.getHotelVerify(currContext).username) + "&password=" + Uri.encode(User_Common.getHotelVerify(currContext).password) + "&hotel_seller_id=" + User_Common.getHotelVerify(currContext).user_id, new Connect.HttpListener(){
				@Override
				public void success(String json)
				{
					HotelInfo s = new HotelInfo();
					JsonHelper.JSON(s, json);
					// Views are filled only when state is 0; on any other state or a failure they
					// keep their layout contents, while finish still closes the progress dialog.
					if (s.state == 0)
					{
						HotelInfo.Info1 info1 = new HotelInfo.Info1();
						JsonHelper.JSON(info1, s.info1);
						List<HotelInfo.Info2> info2 = new ArrayList<HotelInfo.Info2>();
						JsonHelper.JSON(info2, HotelInfo.Info2.class, s.info2);
						_imageHelper.displayImage(__.getImage("图片"), CommonUtily.url + info1.cover_pics);
						__.setText("name", info1.name);
						__.setText("address", info1.address);
						Latitude=info1.latitude;
						Longitude=info1.longitude;
						// Shows the first n star icons: for example, 3 calls
						// startnumber(1,1,1,0,0), which shows i1 to i3 and hides i4 and i5. A
						// value outside 0 to 5 matches no branch, so the icons keep their current
						// visibility.
						if (info1.star_number == 0)
						{
							startnumber(0, 0, 0, 0, 0);
						}
						if (info1.star_number == 1)
						{
							startnumber(1, 0, 0, 0, 0);
						}
						if (info1.star_number == 2)
						{
							startnumber(1, 1, 0, 0, 0);
						}
						if (info1.star_number == 3)
						{
							startnumber(1, 1, 1, 0, 0);
						}
						if (info1.star_number == 4)
						{
							startnumber(1, 1, 1, 1, 0);
						}
						if (info1.star_number == 5)
						{
							startnumber(1, 1, 1, 1, 1);
						}
						if (CommonUtily.isNull(info1.traffic_bus))
						{
							__.setText("traffic_bus", "暂无公交");
						}else{
							__.setText("traffic_bus", "公交:" + info1.traffic_bus);
						}
						if (CommonUtily.isNull(info1.traffic_ditie))
						{
							__.setText("traffic_ditie", "暂无地铁");
						}else{
							__.setText("traffic_ditie", "地铁:" + info1.traffic_ditie);
						}
						// The job grid is bound only when the list is non-empty; an empty list
						// leaves it without an adapter.
						if (info2.size() > 0)
						{
							bindlist(info2);
						}
						if (!CommonUtily.isNull(info1.display_pics))
						{
							// display_pics holds comma-separated relative paths; for example,
							// "a.jpg,b.jpg" gives two grid images, each prefixed with
							// CommonUtily.url in setpic.
							String[] arr=info1.display_pics.split(",");
							setpic(arr);
						}
						__.setText("介绍", info1.introduce);
					}
				}

				@Override
				public void progress(int current, int total)
				{

				}

				@Override
				public void finish()
				{
					UtilHelper.hideProgressDialog();
				}

				@Override
				public void fail(int code, String message)
				{

				}
			});
	}
	/**
	 * Appends every URL and then notifies the grid once; the tap listener opens the gallery at the
	 * tapped position.
	 */
	public void setpic(String[] arr)
	{
		MyGridImageView grid= (MyGridImageView) __.get(R.id.gridImageView1);
		for (int i = 0;i < arr.length;i++)
		{
			grid.addImageUrl(CommonUtily.url + arr[i]);
		}
		grid.notifyDataSetChanged();
		grid.setGridImageListener(new MyGridImageView.MyGridImageListener(){

				@Override
				public void onClick(String imageUrl, int postion)
				{
					showGalleryDlg(grid, postion);
				}
			});
	}
	private void showGalleryDlg(MyGridImageView grid, int postion)
	{
		MyGalleryDialog picDlg = new MyGalleryDialog(currContext);
		picDlg.setSelection(postion);
		// The dialog receives all grid URLs, so swiping moves through the whole photo set starting
		// at the tapped one.
		picDlg.addAllUrl(grid.getAllUrls());
		picDlg.show();
	}
	// Shows or hides each of the five star icons; 0 hides, anything else shows
	public void startnumber(int star1, int star2, int star3, int star4, int star5)
	{
		if (star1 == 0)
		{
			__.get("i1").setVisibility(View.GONE);
		}else
		{
			__.get("i1").setVisibility(View.VISIBLE);
		}
		if (star2 == 0)
		{
			__.get("i2").setVisibility(View.GONE);
		}else
		{
			__.get("i2").setVisibility(View.VISIBLE);
		}
		if (star3 == 0)
		{
			__.get("i3").setVisibility(View.GONE);
		}else
		{
			__.get("i3").setVisibility(View.VISIBLE);
		}
		if (star4 == 0)
		{
			__.get("i4").setVisibility(View.GONE);
		}else
		{
			__.get("i4").setVisibility(View.VISIBLE);
		}
		if (star5 == 0)
		{
			__.get("i5").setVisibility(View.GONE);
		}else
		{
			__.get("i5").setVisibility(View.VISIBLE);
		}
	}
	public void bindlist(List<HotelInfo.Info2> info)
	{
		// Each cell shows a job's picture, name and hourly salary; tapping a cell does nothing.
		final V1Adapter<HotelInfo.Info2> data = new V1Adapter<HotelInfo.Info2>(currContext, R.layout.item_hotel_job);		 
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300,300);
		data.bindListener(new V1Adapter.V1AdapterListener<HotelInfo.Info2>(){
				@Override
				public void Item_View(ViewHolder view, HotelInfo.Info2 src, int position)
				{
					data.viewBinding.set(view.convertView, src);
					// Relative image paths from the server are joined to CommonUtily.url, the same
					// base used for the cover image.
					data.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_pic);
					view.setText(R.id.t2, src.B_name);
					view.setText("price", src.A_salary + "元/小时");
				}

				@Override
				public void Item_Click(ViewHolder holder, HotelInfo.Info2 item, int position)
				{

				}
			});
		MyGridView v1= (MyGridView) __.get(R.id.gridview);
		// Items are added before the adapter is attached, so the grid's first layout already has
		// the full list.
		data.add(info);
		v1.setAdapter(data);	
	}
	/**
	 * Fills gridview1 with six empty SY_Fragment.Info items, added after the adapter is attached;
	 * each cell only gets the viewBinding pass.
	 */
	public void bindlist1()
	{
		final V1Adapter<SY_Fragment.Info> data = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_hotel_pic);		 
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300,300);
		data.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>(){
				@Override
				public void Item_View(ViewHolder view, SY_Fragment.Info src, int position)
				{
					data.viewBinding.set(view.convertView, src);

				}

				@Override
				public void Item_Click(ViewHolder holder, SY_Fragment.Info item, int position)
				{

				}
			});
		MyGridView v1= (MyGridView) __.get(R.id.gridview1);
		v1.setAdapter(data);
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
		data.add(new SY_Fragment.Info());
	}

	/**
	 * The server's state 0 means collected and shows the shoucan icon; any other state shows the
	 * not-collected icon and label. A failed request leaves both unchanged.
	 */
	public void iscollectHotel(String job_part_info_id, String user_name, String password)
	{
		new Connect(currContext).get(CommonUtily.url + "/User/iscollectHotel?hotel_id=" + job_part_info_id + "&user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password), new Connect.HttpListener(){

				@Override
				public void success(String json)
				{
					Job_Fragment.collectJob s = new Job_Fragment.collectJob();
					JsonHelper.JSON(s, json);
					if (s.state == 0)
					{
						__.setImageResource("collect", R.drawable.shoucan);
						__.setText("收藏文字", "收藏");
					}else
					{
						__.setImageResource("collect", R.drawable.zc_z_nor);
						__.setText("收藏文字", "未收藏");
					}
				}

				@Override
				public void progress(int current, int total)
				{

				}

				@Override
				public void finish()
				{

				}

				@Override
				public void fail(int code, String message)
				{

				}
			});
	}
	/**
	 * Sends hotel_id, user_name and password as POST parameters; the progress dialog opened here
	 * is closed in finish, whether the request succeeds or fails.
	 */
	public void collectHotel(final String job_part_info_id, String user_name, String password)
	{
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params=new HttpParams();
		Params.put("hotel_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);
		new Connect(currContext).post(CommonUtily.url + "/User/collectHotel", Params,new Connect.HttpListener(){

				@Override
				public void success(String json)
				{
					Job_Fragment.apply s = new Job_Fragment.apply();
					JsonHelper.JSON(s, json);
					if (s.state == 0)
					{
						// The status is queried again with the credentials stored now, not the
						// ones passed in, and only when the server returns state 0.
						iscollectHotel(job_part_info_id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
					}
					// The server's info message is shown for every parsed response, success or
					// not.
					UtilHelper.showToast(currContext, s.info);
				}

				@Override
				public void progress(int current, int total)
				{

				}

				@Override
				public void finish()
				{
					UtilHelper.hideProgressDialog();
				}

				@Override
				public void fail(int code, String message)
				{

				}
			});
	}

	@Override
	public void onDestroy() {
		// Stops any pending location request so that a late fix cannot start navigation after the
		// fragment is destroyed.
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
