/*
 * Shows the details of one short-rent listing, identified by the id the list screen sends as the
 * "short_rent_info_id" extra. setData reads that extra and calls getShortRentInfo. That method
 * parses the reply's state, then info1 as an object and info2 as an array. It fills the banner,
 * text fields and label grid, and stores the coordinates for the map button. Numeric codes for
 * house type, rental type, orientation and decoration are turned into fixed Chinese labels. A
 * header button opens a share dialog with fixed content.
 */
package com.zalvalio.pk.village.activity;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Dialog.MyShareDialog;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.View.MyBannerView;
import Fast.View.MyGridView;
import Fast.View.MyListViewV1;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.activity.Activity_Map;
import com.zalvalio.pk.fragment.SY_Fragment;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的发布详情
 *
 */
public class Activity_My_Release_Info extends MyActivity {
	
	V1Adapter<SY_Fragment.Info> adapter02;
	private MyListViewV1 mv_duanze_details;
	public String short_rent_info_id;
	String latitude,longitude;

	/**
	 * Only the back button is handled; setData registers this activity as its listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_my_release_info;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void setData() {
		// 左上角返回
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get("展开").setVisibility(View.GONE);
		// The list screen sends the id as a string (id + ""), so it is read as a string extra and
		// passed straight into the query.
		short_rent_info_id = getIntent().getStringExtra("short_rent_info_id");
		getShortRentInfo(short_rent_info_id);
		__.get(R.id.ll_jiaoya).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 分享
				MyShareDialog dlg = new MyShareDialog(currContext);
				// The dialog gets a fixed logo, image, link, title and description, not the
				// listing's data; the listener's callbacks are empty, so the share result is
				// ignored.
				dlg.setLogo(com.beltadex.R.drawable.ic_launcher);
				dlg.setImageUrl("http://limg1.qunarzz.com/T1ZzATB4DT1R49Ip6K.jpeg_r_1920x1079x90_1270ad6f.jpeg");
				dlg.setUrl("http://www.baidu.com");
				dlg.setTitle("标题");
				dlg.setDescription("简要");
				dlg.setD3ShareListener(new D3ShareListener() {
					public void onError(D3Platform platform, String message) {

					}

					public void onComplete(D3Platform platform) {

					}

					public void onCancel(D3Platform platform) {

					}
				});
				dlg.show();
			}
		});
	}

	// 绑定房源配置GridView
	private void bind02(List<SY_Fragment.Info> infos) {

		// Each call replaces adapter02 with a new adapter holding only the given items.
		adapter02 = new V1Adapter<SY_Fragment.Info>(currContext, R.layout.item_duanzu_fy);

		adapter02.bindListener(new V1Adapter.V1AdapterListener<SY_Fragment.Info>() {
			@Override
			public void Item_Click(ViewHolder view, final SY_Fragment.Info src, int position) {
				
			}

			@Override
			public void Item_View(ViewHolder view, final SY_Fragment.Info src, int position) {
				// 将获取到的数据绑定到布局上
				if (src.id == 1) {
					view.setText("房源", "带阳台");
				}
				if (src.id == 2) {
					view.setText("房源", "独立卫生间");
				}
				if (src.id == 3) {
					view.setText("房源", "独立厨房");
				}
			}
		});
		MyGridView mv_duanzu_details_02 = (MyGridView) __.get(R.id.mv_duanzu_details_02);
		adapter02.add(infos);
		mv_duanzu_details_02.setAdapter(adapter02);
	}

	// 绑定房源标签
	private void bind03(List<ShortRentInfo.info2_StrArray> info2) {

		// Final so the listener below can reach its image helper.
		final V1Adapter<ShortRentInfo.info2_StrArray> adapter03 = new V1Adapter<ShortRentInfo.info2_StrArray>(currContext, R.layout.item_duanzu_details_03);

		adapter03.bindListener(new V1Adapter.V1AdapterListener<ShortRentInfo.info2_StrArray>() {
			@Override
			public void Item_Click(ViewHolder view, final ShortRentInfo.info2_StrArray src, int position) {
				
			}

			@Override
			public void Item_View(ViewHolder view, final ShortRentInfo.info2_StrArray src, int position) {
				// 将获取到的数据绑定到布局上
				adapter03.imageHelper.displayImage(view.getImage("图标"), CommonUtily.url + src.pic);
				view.setText("lab", src.label);
			}
		});
		MyGridView mv_duanzu_details_03 = (MyGridView) __.get(R.id.mv_duanzu_details_03);
		adapter03.add(info2);
		mv_duanzu_details_03.setAdapter(adapter03);
	}

	
	//获取短租房详情
	public void getShortRentInfo(String short_rent_info_id){
		new Connect(currContext).get(CommonUtily.url + "/User/getShortRentInfo" + "?short_rent_info_id="
				+ short_rent_info_id, new Connect.HttpListener() {
			public void success(String json) {
				ShortRentInfo s = new ShortRentInfo();
				JsonHelper.JSON(s, json);
				// Only state 0 fills the page; any other state leaves the layout as it was.
				if (s.state == 0) {
					// 获取info1数据并填充
					ShortRentInfo.info1_StrModel info1 = new ShortRentInfo.info1_StrModel();
					// info1 arrives as JSON text inside the reply and needs this second parse;
					// info2 is parsed the same way as a list.
					JsonHelper.JSON(info1, s.info1);
					
					List<ShortRentInfo.info2_StrArray> info2 = new ArrayList<ShortRentInfo.info2_StrArray>();
					JsonHelper.JSON(info2, ShortRentInfo.info2_StrArray.class, s.info2);
					
					//banner轮播图
					if (!CommonUtily.isNull(info1.house_pics)) {
						bindBanner(info1.house_pics.split(","));
					}
					//经纬度
					latitude = info1.latitude;
					longitude = info1.longitude;
					//地图
					__.get("地图地址").setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(currContext,Activity_Map.class);
							intent.putExtra("latitude", latitude);
							intent.putExtra("longitude", longitude);
							startActivity(intent);
						}
					});
					
					//名称
					__.setText(R.id.tv_mid, info1.name);
					//标题
					__.setText("name", info1.title);
					//价格
					__.setText("price", info1.rent_money);
					//房型
					if (info1.house_type==1) {
						__.setText("房型", "单身公寓");
					}else if (info1.house_type==2) {
						__.setText("房型", "一室一厅");
					}else
						__.setText("房型", "无房型信息");
					
					//租赁类型
					if (info1.rental_type==1) {
						__.setText("类型", "(合租)");
					}
					if (info1.rental_type==2) {
						__.setText("类型", "(整租)");
					}
					//面积
					__.setText("面积", info1.house_area_m2+"m²");
					//朝向
					if (FastUtils.isNull(info1.house_toward)||info1.house_toward ==0) {
						__.setText("朝向", "暂无");
					}else {
						if (info1.house_toward==1) {
							__.setText("朝向", "朝东");
						}
						if (info1.house_toward==2) {
							__.setText("朝向", "朝南");
						}
						if (info1.house_toward==3) {
							__.setText("朝向", "朝西");
						}
						if (info1.house_toward==4) {
							__.setText("朝向", "朝北");
						}
					}
					//装修
					if (info1.house_decoration==1) {
						__.setText("装修", "毛坯");
					}if (info1.house_decoration==2) {
						__.setText("装修", "简装");
					}if (info1.house_decoration==3) {
						__.setText("装修", "精装");
					}
					//小区
					__.setText("小区",info1.name);
					//地址
					if (FastUtils.isNull(User_Common.getGYVerify(currContext).address)) {
						__.setText("地址", "");
					}else
						__.setText("地址", User_Common.getGYVerify(currContext).address);
					//备注
					if (FastUtils.isNull(info1.describe)) {
						__.setText("备注", "暂无");
					}else
						__.setText("备注", info1.describe);
					// The label grid is bound last, after all text fields are set.
					bind03(info2); // 房源标签
				}
				
			}

			public void progress(int pos, int total) {
			}

			public void finish() {
			}

			public void fail(int code, String msg) {
			}
		});
	}

	/**
	 * Rebuilds the banner from a list of paths joined onto the base URL.
	 */
	private void bindBanner(String[] arr) {
		MyBannerView view = (MyBannerView) __.get(R.id.bannerView1);
		view.setCircleActiveColor("#FF691F");
		view.setCircleInActiveColor("#ffffff");
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.imageHelper.setImageSize(800, 600);
		view.setBannerListener(new MyBannerView.MyBannerListener() {

			public void Item_Switch(View view, int position) {

			}

			public void Item_Click(View view, int position) {

			}
		});
		// Clearing first keeps repeated calls from piling up images; notifyDataSetChanged then
		// shows the new set.
		view.clearImageUrl();
		for (int i = 0; i < arr.length; i++) {
			view.addImageUrl(CommonUtily.url + arr[i]);
		}
		view.notifyDataSetChanged();
		
	}

	private void httpRequest() {
		mv_duanze_details.setDone();
	}

	BaseAdapter ad = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return 0;
		}
	};
	
	//短租房详情bean类
	public static class ShortRentInfo {
		/**
		 * Reply of the detail call: state 0 means success, and info1 and info2 carry nested JSON
		 * text that needs a second parse.
		 */
		public int state = 0;
		public String info1 = "";
		public String info2 = "";
		
		/**
		 * Fields start as 0 or "" in the Java code.
		 */
		public static class info1_StrModel {
			public String name = "";
			public String house_pics = "";
			public String title = "";
			public String rent_money = "";
			public int rental_type = 0;
			public int gender_requirement = 0;
			public int house_type = 0;
			public int house_decoration = 0;
			public float house_area_m2 = 0;
			public int floor_no = 0;
			public int floor_height = 0;
			public String house_features = "";
			public int house_toward = 0;
			public String nearby = "";
			public String traffic_bus = "";
			public String traffic_ditie = "";
			public String address = "";
			public String longitude = "";
			public String latitude = "";
			public String describe = "";
			public String remarks = "";
			public String release_time = "";
			public int status = 0;
			/**
			 * No initializer, so this stays null unless the parser fills it.
			 */
			public List<house_allocation_label_id_Ext_StrArray> house_allocation_label_id_Ext;
			
			public static class house_allocation_label_id_Ext_StrArray {
				public int id = 0;
				public int short_rent_info_id = 0;
				public int apartment_label_id = 0;
				public String label = "";
				public int sort = 0;
				public String pic = "";
			}
		}

		/**
		 * One row of the label grid: a label text and an icon path relative to the base URL.
		 */
		public static class info2_StrArray {
			public int id = 0;
			public String label = "";
			public String pic = "";
		}
	}
}
