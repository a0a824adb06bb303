/*
 * Shows the page of one apartment (小区), chosen by the "id" intent extra. It lists the apartment's
 * details, images and short-rent listings, and offers share, navigation and collect actions.
 * getApartmentInfo fills the Latitude and Longitude fields that the navigate button needs.
 * iscollectShortRent sets TYPE, and TYPE decides whether collecApartment adds or removes the
 * collection. After a successful toggle the status is queried again instead of being flipped
 * locally. Navigation waits for one location fix, then starts GPSNaviActivity from that fix to the
 * stored coordinates.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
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
import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_duanzu_details;
import com.zalvalio.pk.fragment.Job_Fragment;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区详情
 *
 */
public class Activity_Village_Info extends BaseActivity {

	/**
	 * Apartment id from the intent, reused by the detail, status and collect requests.
	 */
	String id;
	/**
	 * Rebuilt on every navigate tap and stopped in onDestroy.
	 */
	private AMapLocationHepler mLocationHepler;
	int COLLECTION = 1;
	int REMOVE_COLLECTION = 2;
	/**
	 * Action the next 收藏 tap will perform. It defaults to COLLECTION until the status reply sets
	 * it.
	 */
	int TYPE = COLLECTION;
	/**
	 * Raw strings from info1. They stay null until details load, and then the navigate tap only
	 * shows the 暂未设置导航地址 toast.
	 */
	String Longitude;
	String Latitude;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_village_info);
		__.setText(com.beltadex.amap.R.id.title, "小区首页");
		id = getIntent().getStringExtra("id");
		// The status query and the detail request below are sent separately, so their replies can
		// arrive in either order.
		iscollectShortRent(id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
		__.get(R.id.lin_left).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				finish();
			}
		});
		__.get("分享").setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {

				MyShareDialog dlg = new MyShareDialog(currContext);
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
		__.get("导航").setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {

				// Only Latitude is checked. Longitude is assumed to arrive with it from the same
				// info1.
				if (CommonUtily.isNull(Latitude)) {
					UtilHelper.showToast("暂未设置导航地址");
				} else {
					// initLocation must run first so the new helper has its listener before
					// location starts.
					initLocation();
					mLocationHepler.startLocation();
				}
			}
		});

		__.get("收藏").setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				collecApartment(id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password, TYPE);
			}
		});
		// The coordinates sent as lng and lat are the static fields held by SY_Fragment.
		getApartmentInfo(id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password, SY_Fragment.Longitude,
				SY_Fragment.Latitude);

	}

	/**
	 * Any earlier helper is stopped so only one is active. On the first fix the listener starts
	 * navigation from that fix to the stored target and stops location, so each tap yields at most
	 * one navigation.
	 */
	private void initLocation() {
		if (mLocationHepler != null) mLocationHepler.stopLocation();
		mLocationHepler = new AMapLocationHepler(currContext);
		mLocationHepler.setLocationListener(new AMapLocationHepler.LocationListener() {
			@Override
			public void onLocation(AMapLocation mLocation) {
				GPSNaviActivity.start(currContext, mLocation.getLatitude(), mLocation.getLongitude(), Double.parseDouble(Latitude), Double
						.parseDouble(Longitude));
				mLocationHepler.stopLocation();
			}
		});
	}

	/**
	 * info1 and info2 hold raw JSON strings. getApartmentInfo parses them a second time, into one
	 * Info1 and a list of Info2.
	 */
	public static class ApartmentInfo {
		public int state;
		public String info1;
		public String info2;

		public static class Info1 {
			public int id;
			public String name;
			public String address;
			public String traffic_bus;
			public String traffic_ditie;

			public String lat;
			public String lng;
			public String city;
			public String area;
			public String province;
			public String cover_pics;
			public String display_pics;
			public String iscollection;
		}

		public static class Info2 {
			public int B_house_type;
			public String B_id;
			public String B_title;
			public String B_house_pics;
			public String B_rent_money;
			public String B_release_time;
			public String B_house_features;
			public String B_gender_requirement;
			public String B_rental_type;

			public String C_name;
			public String distance;
		}
	}

	/**
	 * Loads the apartment details and its listings into the page. The progress dialog is hidden in
	 * finish(), and failures are otherwise ignored.
	 */
	public void getApartmentInfo(String apartment_seller_id, String user_name, String password, String lng, String lat) {
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/User/getApartmentInfo?apartment_seller_id=" + apartment_seller_id + "&user_name="
				+ Uri.encode(user_name) + "&password=" + Uri.encode(password) + "&lng=" + lng + "&lat=" + lat, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				ApartmentInfo s = new ApartmentInfo();
				JsonHelper.JSON(s, response);
				ApartmentInfo.Info1 info1 = new ApartmentInfo.Info1();
				JsonHelper.JSON(info1, s.info1);
				List<ApartmentInfo.Info2> info2 = new ArrayList<ApartmentInfo.Info2>();
				JsonHelper.JSON(info2, ApartmentInfo.Info2.class, s.info2);

				// Stored for the navigate button, which parses them as doubles.
				Latitude = info1.lat;
				Longitude = info1.lng;
				_imageHelper.displayImage(__.getImage("图片"), CommonUtily.url + info1.cover_pics);
				__.setText("name", info1.name);
				__.setText("address", info1.address);
				// Empty transit fields get placeholder text, and subway text gets the 地铁: prefix
				// only when present.
				if (CommonUtily.isNull(info1.traffic_bus)) {
					__.setText("traffic_bus", "暂无公交");
				} else {
					__.setText("traffic_bus", info1.traffic_bus);
				}
				if (CommonUtily.isNull(info1.traffic_ditie)) {
					__.setText("traffic_ditie", "暂无地铁");
				} else {
					__.setText("traffic_ditie", "地铁:" + info1.traffic_ditie);
				}
				String[] arr;
				// display_pics is a comma-separated list of relative paths. For example,
				// "a.jpg,b.jpg" yields two grid URLs, url+"a.jpg" and url+"b.jpg".
				if (!CommonUtily.isNull(info1.display_pics)) {
					arr = info1.display_pics.split(",");
					setpic(arr);
				}
				// With an empty list the grid is never given an adapter.
				if (info2.size() > 0) {
					bindlist(info2);
				}
			}

			@Override
			public void progress(int currentSize, int totalSize) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
			}

			@Override
			public void fail(final int httpCode, final String info) {
			}
		});
	}

	/**
	 * Builds a V1Adapter over the listings and attaches it to the grid. Each row shows price,
	 * distance and room type, and opens Activity_duanzu_details with the listing's B_id when its
	 * "lin" view is tapped.
	 */
	public void bindlist(List<ApartmentInfo.Info2> info) {
		final V1Adapter<ApartmentInfo.Info2> adapter = new V1Adapter<ApartmentInfo.Info2>(currContext, R.layout.item_sy_lease);
		adapter.imageHelper.setDefaultImageResId(R.drawable.default_img);
		adapter.imageHelper.setImageSize(300, 300);
		adapter.bindListener(new V1Adapter.V1AdapterListener<ApartmentInfo.Info2>() {
			@Override
			public void Item_View(ViewHolder view, final ApartmentInfo.Info2 src, int position) {
				// Binds src to the row first. The explicit calls below then overwrite the price,
				// distance and room text.
				adapter.viewBinding.set(view.convertView, src);
				view.get("状态").setVisibility(View.GONE);
				adapter.imageHelper.displayImage(view.getImage("图片"), CommonUtily.url + src.B_house_pics);
				view.setText("price", src.B_rent_money + "元/天");
				// Distance is shown by character count, not by number. "0.5" is shorter than four
				// characters and shows "0km", while "1.23456" keeps its first four characters and
				// shows "1.23 km".
				if (src.distance.length() < 4) {
					view.setText("distance", "0km");
				} else {
					view.setText("distance", src.distance.substring(0, 4) + " km");
				}
				view.get("lin").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(currContext, Activity_duanzu_details.class);
						intent.putExtra("short_rent_info_id", src.B_id);
						startActivity(intent);
					}
				});

				// Only types 1 to 4 set a label. Any other value leaves the text the binding put
				// there.
				if (src.B_house_type == 1) {
					view.setText("房间信息", "单身公寓");
				}
				if (src.B_house_type == 2) {
					view.setText("房间信息", "一室一厅");
				}
				if (src.B_house_type == 3) {
					view.setText("房间信息", "3室1厅");
				}
				if (src.B_house_type == 4) {
					view.setText("房间信息", "3室2厅");
				}
			}

			@Override
			public void Item_Click(ViewHolder view, ApartmentInfo.Info2 src, int position) {
			}
		});
		MyGridView gridView = (MyGridView) __.get(R.id.gridview);
		adapter.add(info);
		gridView.setAdapter(adapter);
	}

	/**
	 * Adds every path as a full URL, then refreshes the grid once. A tap opens the gallery at that
	 * position.
	 */
	public void setpic(String[] arr) {
		final MyGridImageView grid = (MyGridImageView) __.get(R.id.gridImageView1);

		for (int i = 0; i < arr.length; i++) {
			grid.addImageUrl(CommonUtily.url + arr[i]);
		}
		grid.notifyDataSetChanged();
		grid.setGridImageListener(new MyGridImageView.MyGridImageListener() {
			@Override
			public void onClick(String imageUrl, int postion) {
				showGalleryDlg(grid, postion);
			}
		});
	}

	/**
	 * Sends its first argument as apartment_id. State 0 means already collected: it shows t_shouc
	 * and sets TYPE so the next tap removes. Any other state shows t_shouc_h and sets TYPE back to
	 * collect.
	 */
	private void iscollectShortRent(String job_part_info_id, String user_name, String password) {
		new Connect(currContext).get(CommonUtily.url + "/User/iscollectApartment?apartment_id=" + job_part_info_id + "&user_name="
				+ Uri.encode(user_name) + "&password=" + Uri.encode(password), new Connect.HttpListener() {
			@Override
			public void success(String response) {
				// state 为 0 表示已收藏
				Job_Fragment.collectJob s = new Job_Fragment.collectJob();
				JsonHelper.JSON(s, response);
				if (s.state == 0) {
					__.setImageResource("收藏", R.drawable.t_shouc);
					TYPE = REMOVE_COLLECTION;
				} else {
					__.setImageResource("收藏", R.drawable.t_shouc_h);
					TYPE = COLLECTION;
				}
			}

			@Override
			public void progress(int currentSize, int totalSize) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(final int httpCode, final String info) {
			}
		});
	}

	/**
	 * type picks between the collect and delcollect endpoints. On state 0 the status is queried
	 * again to refresh the icon and TYPE. A collect shows the server's info text, while a removal
	 * always shows 取消收藏成功, whatever the state.
	 */
	private void collecApartment(String job_part_info_id, String user_name, String password, final int type) {
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams Params = new HttpParams();
		Params.put("apartment_id", job_part_info_id);
		Params.put("user_name", user_name);
		Params.put("password", password);
		String url;
		if (type == COLLECTION) {
			url = CommonUtily.url + "/User/collectApartment";
		} else {
			url = CommonUtily.url + "/User/delcollectApartment";
		}
		new Connect(currContext).post(url, Params, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				Job_Fragment.apply s = new Job_Fragment.apply();
				JsonHelper.JSON(s, response);
				if (s.state == 0) {
					iscollectShortRent(id, User_Common.getVerify(currContext).username, User_Common.getVerify(currContext).password);
				}
				if (type == COLLECTION) {
					UtilHelper.showToast(currContext, s.info);
				} else {
					UtilHelper.showToast(currContext, "取消收藏成功");
				}
			}

			@Override
			public void progress(int currentSize, int totalSize) {
			}

			@Override
			public void finish() {
				UtilHelper.hideProgressDialog();
			}

			@Override
			public void fail(final int httpCode, final String info) {
			}
		});
	}

	/**
	 * Opens the gallery at the tapped position, over every URL in the grid.
	 */
	private void showGalleryDlg(MyGridImageView grid, int postion) {
		MyGalleryDialog picDlg = new MyGalleryDialog(currContext);
		picDlg.setSelection(postion);
		picDlg.addAllUrl(grid.getAllUrls());
		picDlg.show();
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void onDestroy() {
		// Stops a location request still pending from a navigate tap, so its listener does not
		// start navigation after the page is gone.
		if (mLocationHepler != null) {
			mLocationHepler.stopLocation();
		}
		super.onDestroy();
	}
}
