/*
 * Lets the user edit an existing rental listing: the form is filled from the serialized listing
 * passed in the launching intent, then updated through text fields, selection dialogs and two
 * toggle grids (room features and apartment labels). Coded choices such as house type and
 * orientation are kept as numeric strings in fields, and the picture screen's result replaces the
 * stored picture list. The labels arrive from a separate request, so the label grid stays empty
 * until that request succeeds. On submit the form is checked one rule at a time, and the first
 * failure shows a toast and stops. Otherwise every value is posted in one update request, and the
 * screen closes when the server reports state 0.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MySelectDialog;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.Activity_village;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.FastUtils;
import com.zalvalio.wjl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Release_Inventory_Update extends BaseActivity {
	/**
	 * Feature chips with fixed ids 1 to 3, built in bind02; a chip's state is 1 when it is
	 * selected.
	 */
	V1Adapter<Add_Pic.PicInfo> adapter02;
	/**
	 * Label chips, created only by bind; null until the label request succeeds, which the submit
	 * check relies on.
	 */
	V1Adapter<ApartmentLabel.Info> data;
	Activity_My_Release.MyPublish.Info info;
	/**
	 * Comma-separated picture list, seeded from the listing and replaced whenever the picture
	 * screen returns result code 1.
	 */
	String pics = "";
	/**
	 * Each coded choice below holds its option number as a string ("1", "2", …), set from the
	 * listing in _OnInit and by showdia, and posted as-is.
	 */
	public String size = "";
	public String house_type = "";
	public String rental_type = "";
	public String house_toward = "";
	public String gender_requirement = "";// 不限1 男女可租 2 女可租3
	public String house_features = "";
	public String house_decoration = "";
	public String nearby = "";
	/**
	 * Overwritten on submit with the selected label ids joined by commas, so this starting value
	 * is not what gets posted.
	 */
	public String house_allocation_label_id_Ext = "1";// 公寓标签

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 replaces the pictures and the count; any other result code keeps the
		// previous list and label.
		if (resultCode == 1) {
			pics = data.getStringExtra("pics");
			size = data.getStringExtra("size");
			__.setText("图片张数", "已上传" + (size) + "张图片");
		}
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.release_inventory);
		info = (Activity_My_Release.MyPublish.Info) getIntent().getSerializableExtra("info");
		pics = info.house_pics;
		// Splitting on commas counts the saved pictures; "a.jpg,b.jpg" gives 2, and an empty
		// house_pics gives 0.
		size = CommonUtily.isNull(pics) ? "0" : pics.split(",").length + "";
		__.setText("图片张数", "已上传" + (size) + "张图片");
		__.setText("title", info.title);
		__.setText("house_area_m", info.house_area_m2);
		__.setText("floor_no", info.floor_no);
		__.setText("rent_money", info.rent_money);
		__.setText("remarks", info.describe);
		__.setText("traffic_bus", info.traffic_bus);
		__.setText("traffic_ditie", info.traffic_ditie);
		__.setText("address", info.address);
		__.setText("floor_height", info.floor_height);
		__.setText("nearby", info.nearby);

		// Codes are turned into strings, so a code outside the listed values leaves the view's
		// text unchanged but is still kept in the field and submitted.
		house_type = info.house_type + "";
		if ("1".equals(house_type)) {
			__.setText("house_type", "单身公寓");
		}
		if ("2".equals(house_type)) {
			__.setText("house_type", "一室一厅");
		}
		rental_type = info.rental_type + "";
		if ("1".equals(rental_type)) {
			__.setText("rental_type", "合租");
		}
		if ("2".equals(rental_type)) {
			__.setText("rental_type", "整租");
		}
		house_toward = info.house_toward + "";
		if ("1".equals(house_toward)) {
			__.setText("house_toward", "朝东");
		}
		if ("2".equals(house_toward)) {
			__.setText("house_toward", "朝南");
		}
		if ("3".equals(house_toward)) {
			__.setText("house_toward", "朝西");
		}
		if ("4".equals(house_toward)) {
			__.setText("house_toward", "朝北");
		}
		gender_requirement = info.gender_requirement + "";
		if ("1".equals(gender_requirement)) {
			__.setText("gender_requirement", "不限");
		}
		if ("2".equals(gender_requirement)) {
			__.setText("gender_requirement", "男女可租");
		}
		if ("3".equals(gender_requirement)) {
			__.setText("gender_requirement", "女可租");
		}
		house_decoration = info.house_decoration + "";
		if ("1".equals(house_decoration)) {
			__.setText("house_decoration", "毛坯");
		}
		if ("2".equals(house_decoration)) {
			__.setText("house_decoration", "简装");
		}
		if ("3".equals(house_decoration)) {
			__.setText("house_decoration", "精装");
		}

		// Back closes the screen without posting anything.
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		__.setText(com.beltadex.amap.R.id.title, "发布房源");
		__.setText(R.id.righttitle, "提交");

		bind02();
		// Labels are loaded with the listing's id (0 for a new one), so its saved labels start
		// selected.
		getApartmentLabel(info.id + "");

		// Request code 1 is passed, but _OnActivityResult checks only the result code.
		__.get("图片选择").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(currContext, Add_Pic.class), 1);
			}
		});
		// Each selector builds a fresh option list whose ids are the codes, and passes showdia a
		// kind number (1 house type, 2 rental type, 3 orientation, 4 gender, 5 decoration) that
		// decides which field the choice is written to.
		__.get("房型").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Add_Pic.PicInfo> info = new ArrayList<Add_Pic.PicInfo>();
				Add_Pic.PicInfo p = new Add_Pic.PicInfo();
				p.id = 1;
				p.name = "单身公寓";

				Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
				p1.id = 2;
				p1.name = "一室一厅";
				info.add(p);
				info.add(p1);
				showdia("请选择房型", info, 1);
			}
		});
		__.get("租房类型").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Add_Pic.PicInfo> info = new ArrayList<Add_Pic.PicInfo>();
				Add_Pic.PicInfo p = new Add_Pic.PicInfo();
				p.id = 1;
				p.name = "合租";

				Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
				p1.id = 2;
				p1.name = "整租";
				info.add(p);
				info.add(p1);
				showdia("请选择租住类型", info, 2);
			}
		});
		__.get("房屋朝向").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Add_Pic.PicInfo> info = new ArrayList<Add_Pic.PicInfo>();
				Add_Pic.PicInfo p = new Add_Pic.PicInfo();
				p.id = 1;
				p.name = "朝东";

				Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
				p1.id = 2;
				p1.name = "朝南";
				Add_Pic.PicInfo p2 = new Add_Pic.PicInfo();
				p2.id = 3;
				p2.name = "朝西";

				Add_Pic.PicInfo p3 = new Add_Pic.PicInfo();
				p3.id = 4;
				p3.name = "朝北";
				info.add(p);
				info.add(p1);
				info.add(p2);
				info.add(p3);
				showdia("请选择房屋朝向", info, 3);
			}
		});
		__.get("性别要求").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Add_Pic.PicInfo> info = new ArrayList<Add_Pic.PicInfo>();
				Add_Pic.PicInfo p = new Add_Pic.PicInfo();
				p.id = 1;
				p.name = "不限";

				Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
				p1.id = 2;
				p1.name = "男女可租";

				Add_Pic.PicInfo p2 = new Add_Pic.PicInfo();
				p2.id = 3;
				p2.name = "女可租";

				info.add(p);
				info.add(p1);
				info.add(p2);
				showdia("请选择性别要求", info, 4);
			}
		});
		__.get("装修").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Add_Pic.PicInfo> info = new ArrayList<Add_Pic.PicInfo>();
				Add_Pic.PicInfo p = new Add_Pic.PicInfo();
				p.id = 1;
				p.name = "毛坯";

				Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
				p1.id = 2;
				p1.name = "简装";

				Add_Pic.PicInfo p2 = new Add_Pic.PicInfo();
				p2.id = 3;
				p2.name = "精装";

				info.add(p);
				info.add(p1);
				info.add(p2);
				showdia("请选择装修类型", info, 5);
			}
		});
		// Submit reads the text fields at tap time, while coded choices come from the fields set
		// by showdia or _OnInit.
		__.get(R.id.lin_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String title = __.getText("title");
				String house_area_m = __.getText("house_area_m");
				String floor_no = __.getText("floor_no");
				String rent_money = __.getText("rent_money");
				String remarks = __.getText("remarks");

				String traffic_bus = __.getText("traffic_bus");
				String traffic_ditie = __.getText("traffic_ditie");
				String address = __.getText("address");
				String floor_height = __.getText("floor_height");
				String nearby = __.getText("nearby");

				// pics holds the saved pictures and is replaced when the picture screen returns;
				// a listing without any is refused.
				if (CommonUtily.isNull(pics)) {
					/** 请选择房源图片 */
					UtilHelper.showToast(currContext, "请选择房源图片");
					return;
				}
				if (CommonUtily.isNull(title)) {
					/** 请输入标题 */
					UtilHelper.showToast(currContext, "请输入标题");
					return;
				}
				if (CommonUtily.isNull(house_type)) {
					/** 请选择房型 */
					UtilHelper.showToast(currContext, "请选择房型");
					return;
				}
				if (CommonUtily.isNull(rental_type)) {
					/** 请选择租住类型 */
					UtilHelper.showToast(currContext, "请选择租住类型");
					return;
				}
				if (CommonUtily.isNull(house_area_m)) {
					/** 请输入面积 */
					UtilHelper.showToast(currContext, "请输入面积");
					return;
				}
				if (CommonUtily.isNull(floor_height)) {
					/** 请输入楼总层数 */
					UtilHelper.showToast(currContext, "请输入楼总层数");
					return;
				}
				if (CommonUtily.isNull(gender_requirement)) {
					/** 请选择性别要求 */
					UtilHelper.showToast(currContext, "请选择性别要求");
					return;
				}

				// bind02 always puts three chips in this list, so this branch normally runs;
				// selected ids are joined by commas, e.g. chips 1 and 3 selected gives "1,3", and
				// none selected gives "" and does not block submission.
				if (adapter02.getList().size() != 0) {
					StringBuffer s = new StringBuffer();
					for (Add_Pic.PicInfo i : adapter02.getList()) {
						if (i.state == 1) {
							s.append(i.id + "").append(",");
						}
					}
					if (s.length() > 0) {
						house_features = s.deleteCharAt(s.length() - 1).toString();
					} else {
						house_features = "";
					}
				} else {
					UtilHelper.showToast(currContext, "请选择房源特色");
					return;
				}

				// This blocks submitting before the label request has succeeded, and also when the
				// server returned no labels.
				if (data == null || data.getList().size() == 0) {
					UtilHelper.showToast(currContext, "请选择公寓标签");
					return;
				} else {
					// Joined the same way as the features; e.g. selected labels with ids 5 and 8
					// give "5,8".
					StringBuffer s = new StringBuffer();
					for (ApartmentLabel.Info i : data.getList()) {
						if (i.state == 1) {
							s.append(i.id + "").append(",");
						}
					}
					if (s.length() > 0) {
						house_allocation_label_id_Ext = s.deleteCharAt(s.length() - 1).toString();
					} else {
						house_allocation_label_id_Ext = "";
					}
				}

				if (CommonUtily.isNull(rent_money)) {
					/** 请输入租金 */
					UtilHelper.showToast(currContext, "请输入租金");
					return;
				}

				if (CommonUtily.isNull(house_decoration)) {
					/** 请选择装修类型 */
					UtilHelper.showToast(currContext, "请选择装修类型");
					return;
				}
				if (CommonUtily.isNull(nearby)) {
					/** 请输入附近设施 */
					UtilHelper.showToast(currContext, "请输入附近设施");
					return;
				}
				if (CommonUtily.isNull(traffic_bus)) {
					/** 请输入公交 */
					UtilHelper.showToast(currContext, "请输入公交");
					return;
				}
				if (CommonUtily.isNull(traffic_ditie)) {
					/** 请输入地铁 */
					UtilHelper.showToast(currContext, "请输入地铁");
					return;
				}
				if (CommonUtily.isNull(address)) {
					/** 请输入地址 */
					UtilHelper.showToast(currContext, "请输入地址");
					return;
				}
				// Credentials are read from the stored login on each submit, and the coordinates
				// come from static fields of Activity_village, not from the listing.
				updateShortRentInfo(User_Common.getGYVerify(currContext).username,
						User_Common.getGYVerify(currContext).password,
						info.id + "", pics, title, rent_money, rental_type, gender_requirement, house_type,
						house_decoration, house_area_m, floor_no, floor_height, house_features,
						house_allocation_label_id_Ext, house_toward, nearby, traffic_bus, traffic_ditie, address,
						Activity_village.Longitude, Activity_village.Latitude, remarks);
			}
		});

	}

	/**
	 * 更新短租信息
	 */
	public void updateShortRentInfo(String apartment_user_name, String password, String id, String house_pics,
			String title, String rent_money, String rental_type, String gender_requirement, String house_type,
			String house_decoration, String house_area_m2, String floor_no, String floor_height, String house_features,
			String house_allocation_label_id_Ext, String house_toward, String nearby, String traffic_bus,
			String traffic_ditie, String address, String longitude, String latitude, String remarks) {
		// The progress dialog opened here is closed in the listener's finish callback.
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("apartment_user_name", apartment_user_name);
		params.put("password", password);

		params.put("id", id);
		params.put("house_pics", house_pics);
		params.put("title", title);
		params.put("rent_money", rent_money);
		params.put("rental_type", rental_type);
		params.put("gender_requirement", gender_requirement);
		params.put("house_type", house_type);
		params.put("house_decoration", house_decoration);
		params.put("house_area_m2", house_area_m2);

		// Empty or null floor number, orientation and remarks are sent as an empty string rather
		// than being passed through as they are.
		if (FastUtils.isNull(floor_no)) {
			params.put("floor_no", "");
		} else {
			params.put("floor_no", floor_no);
		}

		if (FastUtils.isNull(house_toward)) {
			params.put("house_toward", "");
		} else {
			params.put("house_toward", house_toward);
		}

		params.put("floor_height", floor_height);
		params.put("house_features", house_features);
		params.put("labelId", house_allocation_label_id_Ext);
		params.put("nearby", nearby);
		params.put("traffic_bus", traffic_bus);
		params.put("traffic_ditie", traffic_ditie);
		params.put("address", address);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// The remarks text is sent twice, under "describe" here and under "remarks" below.
		params.put("describe", remarks);

		LogUtils.LOGI("remarks: " + remarks);

		if (FastUtils.isNull(remarks)) {
			params.put("remarks", "");
		} else {
			params.put("remarks", remarks);
		}

		Log.i("test1", "house_pics=" + house_pics);
		Log.i("test1", "title=" + title);
		Log.i("test1", "rent_money=" + rent_money);
		Log.i("test1", "rental_type=" + rental_type);
		Log.i("test1", "gender_requirement=" + gender_requirement);
		Log.i("test1", "house_type=" + house_type);
		Log.i("test1", "house_decoration=" + house_decoration);
		Log.i("test1", "house_area_m2=" + house_area_m2);
		Log.i("test1", "floor_no=" + floor_no);
		Log.i("test1", "floor_height=" + floor_height);
		Log.i("test1", "house_features=" + house_features);
		Log.i("test1", "labelId=" + house_allocation_label_id_Ext);
		Log.i("test1", "house_toward=" + house_toward);
		Log.i("test1", "nearby=" + nearby);
		Log.i("test1", "traffic_bus=" + traffic_bus);
		Log.i("test1", "traffic_ditie=" + traffic_ditie);
		Log.i("test1", "address=" + address);
		Log.i("test1", "remarks=" + remarks);
		new Connect(currContext).post(CommonUtily.url + "/Apartment/updateShortRentInfo", params,
				new Connect.HttpListener() {

					@Override
					public void success(String responseInfo) {
						// The response is mapped onto ShortRentInfo; state 0 means the update was
						// accepted.
						ShortRentInfo s = new ShortRentInfo();
						JsonHelper.JSON(s, responseInfo);
						if (s.state == 0) {
							// The outer class must be named because the anonymous listener has its
							// own finish method, and a bare finish() here would call that one.
							Release_Inventory_Update.this.finish();
						}
						// The server's message is shown whether or not the update succeeded.
						UtilHelper.showToast(currContext, s.info);
					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String msg) {

					}
				});
	}

	/**
	 * Response body of the update request: a status code and a message to display.
	 */
	public static class ShortRentInfo {
		public String info;
		public int state;

	}

	/**
	 * Options are added in list order, so the selected index maps to a code by adding one (index 0
	 * gives "1", index 3 gives "4"), which matches the ids the callers assign. The kind value i
	 * picks which field and view receive the choice.
	 */
	public void showdia(String title, List<Add_Pic.PicInfo> info, final int i) {
		MySelectDialog dlg = new MySelectDialog(currContext);
		// Shows three rows at a time, each 50 high.
		dlg.setVisibleItems(3);
		dlg.setItemHeight(50);
		for (Add_Pic.PicInfo p : info) {
			dlg.addOption(p.name, p.id + "");
		}
		dlg.setOnSelectListener(new MySelectDialog.OnSelectListener() {
			@Override
			public void onSelected(MySelectDialog.Option op, int index) {
				if (i == 1) {
					__.setText("house_type", op.Name);
					if (index == 0) {
						house_type = "1";
					}
					if (index == 1) {
						house_type = "2";
					}
				}
				if (i == 2) {
					__.setText("rental_type", op.Name);
					if (index == 0) {
						rental_type = "1";
					}
					if (index == 1) {
						rental_type = "2";
					}
				}
				if (i == 3) {
					__.setText("house_toward", op.Name);
					if (index == 0) {
						house_toward = "1";
					}
					if (index == 1) {
						house_toward = "2";
					}
					if (index == 2) {
						house_toward = "3";
					}
					if (index == 3) {
						house_toward = "4";
					}
				}
				if (i == 4) {
					__.setText("gender_requirement", op.Name);
					if (index == 0) {
						gender_requirement = "1";
					}
					if (index == 1) {
						gender_requirement = "2";
					}
					if (index == 2) {
						gender_requirement = "3";
					}
				}
				if (i == 5) {
					__.setText("house_decoration", op.Name);
					if (index == 0) {
						house_decoration = "1";
					}
					if (index == 1) {
						house_decoration = "2";
					}
					if (index == 2) {
						house_decoration = "3";
					}
				}
				if (i == 6) {
					__.setText("nearby", op.Name);
					nearby = op.Name;
				}
			}
		});
		dlg.show();
	}

	/**
	 * The feature grid holds three fixed chips whose labels come from their ids in Item_View;
	 * tapping a chip flips its state between 0 and 1 and redraws the grid, which changes the
	 * chip's colour and background.
	 */
	private void bind02() {
		adapter02 = new V1Adapter<Add_Pic.PicInfo>(currContext, R.layout.item_duanzu_fy);
		adapter02.bindListener(new V1Adapter.V1AdapterListener<Add_Pic.PicInfo>() {
			@Override
			public void Item_View(ViewHolder view, final Add_Pic.PicInfo src, int position) {
				if (src.id == 1) {
					view.setText("房源", "带阳台");
				}
				if (src.id == 2) {
					view.setText("房源", "独立卫生间");
				}
				if (src.id == 3) {
					view.setText("房源", "独立厨房");
				}

				if (src.state == 0) {
					((Button) view.get("房源")).setTextColor(getResources().getColor(R.color.defcolor));
					((Button) view.get("房源")).setBackgroundResource(R.drawable.appstroke_hui);
				} else {
					((Button) view.get("房源")).setTextColor(getResources().getColor(R.color.app_color));
					((Button) view.get("房源")).setBackgroundResource(R.drawable.appstroke_graysolid);
				}

				// The listener is set again on every redraw, so it always acts on the item
				// currently bound to that row.
				view.get("房源").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						src.state = src.state == 0 ? 1 : 0;
						adapter02.notifyDataSetChanged();
					}
				});

			}

			@Override
			public void Item_Click(ViewHolder holder, Add_Pic.PicInfo item, int position) {

			}
		});
		MyGridView mv_duanzu_details_02 = (MyGridView) __.get(R.id.gridview);

		List<Add_Pic.PicInfo> is = new ArrayList<Add_Pic.PicInfo>();
		Add_Pic.PicInfo p = new Add_Pic.PicInfo();
		p.id = 1;
		p.state = 0;
		Add_Pic.PicInfo p1 = new Add_Pic.PicInfo();
		p1.id = 2;
		p.state = 0;
		Add_Pic.PicInfo p2 = new Add_Pic.PicInfo();
		p2.id = 3;
		p.state = 0;
		is.add(p);
		is.add(p1);
		is.add(p2);

		// mark the features already saved on this listing as selected
		if (!CommonUtily.isNull(info.house_features)) {
			for (int i = 0; i < info.house_features.split(",").length; i++) {

				for (Add_Pic.PicInfo pi : is) {
					if ((pi.id + "").equals(info.house_features.split(",")[i])) {
						pi.state = 1;
					}
				}
			}
		}

		adapter02.add(is);
		mv_duanzu_details_02.setAdapter(adapter02);

	}

	/**
	 * 获取公寓标签
	 */
	public void getApartmentLabel(String shortRentId) {
		// The label list comes from a GET with the listing id as a query parameter; the shared
		// progress dialog is closed in finish.
		UtilHelper.showProgrssDialog(currContext, "正在获取");
		new Connect(currContext).get(CommonUtily.url + "/Apartment/getApartmentLabel?shortRentId=" + shortRentId,
				new Connect.HttpListener() {

					@Override
					public void success(String responseInfo) {
						ApartmentLabel s = new ApartmentLabel();
						JsonHelper.JSON(s, responseInfo);
						// The label list is a JSON array held as a string in the info field, so it
						// is parsed a second time into Info objects; a non-zero state leaves data
						// null, and the submit check then refuses to post.
						if (s.state == 0) {
							List<ApartmentLabel.Info> info = new ArrayList<ApartmentLabel.Info>();
							JsonHelper.JSON(info, ApartmentLabel.Info.class, s.info);
							bind(info);
						}
					}

					@Override
					public void progress(int progress, int max) {

					}

					@Override
					public void finish() {
						UtilHelper.hideProgressDialog();
					}

					@Override
					public void fail(int code, String msg) {

					}
				});
	}

	/**
	 * Builds a new label adapter on each call, using the same chip layout and the same selected
	 * and unselected styles as the feature grid.
	 */
	private void bind(List<ApartmentLabel.Info> info) {
		data = new V1Adapter<ApartmentLabel.Info>(currContext, R.layout.item_duanzu_fy);
		data.bindListener(new V1Adapter.V1AdapterListener<ApartmentLabel.Info>() {
			@Override
			public void Item_View(ViewHolder view, final ApartmentLabel.Info src, int position) {
				view.setText("房源", src.label);
				if (src.state == 0) {
					((Button) view.get("房源")).setTextColor(getResources().getColor(R.color.defcolor));
					((Button) view.get("房源")).setBackgroundResource(R.drawable.appstroke_hui);
				} else {
					((Button) view.get("房源")).setTextColor(getResources().getColor(R.color.app_color));
					((Button) view.get("房源")).setBackgroundResource(R.drawable.appstroke_graysolid);
				}
				view.get("房源").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggling works on the same Info objects that submit later reads, so taps
						// are seen at submit without any further copying.
						src.state = src.state == 0 ? 1 : 0;
						data.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder holder, ApartmentLabel.Info item, int position) {

			}
		});
		MyGridView mv_duanzu_details_02 = (MyGridView) __.get(R.id.gridview1);
		data.add(info);
		mv_duanzu_details_02.setAdapter(data);
	}

	/**
	 * Label response: state 0 means success, and info carries the label array as JSON text.
	 */
	public static class ApartmentLabel {
		public int state;
		public String info;

		public static class Info {
			public String pic;
			public String label;
			public int sort;
			public int id;
			/**
			 * Starts at 0 unless the server's JSON sets it; 1 marks a label as selected, both when
			 * shown and when joined on submit.
			 */
			public int state = 0;
		}
	}

	@Override
	protected void _OnResume() {

	}

}
