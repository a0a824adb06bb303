/*
 * Edits the cached hotel profile: name, address, bus and metro routes and a cover picture. Fields
 * are filled from the locally cached hotel record. Picking a photo runs a square 300 by 300 crop
 * and uploads it as request 1, whose returned path replaces cover_pics. Submitting validates the
 * four fields and posts them with the cached credentials as request 2. On success, request 3
 * fetches the profile again, saves it locally and closes the screen, and onSuccess tells the three
 * replies apart by code.
 */
package com.zalvalio.hotal;

import Fast.Dialog.MyCropImageDialog;
import Fast.Dialog.MyPhotoDialog;
import Fast.Helper.BitmapHelper;
import Fast.Helper.JsonHelper;
import Fast.Http.HttpParams;

import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.pk.village.activity.Add_Pic;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.FastUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.io.File;

/**
 * 酒店-编辑资料
 */
public class Activity_hotal_editinfo extends MyActivity {

	private MyPhotoDialog mPhoto;
	/**
	 * Starts as the cached cover path, so submitting without a new upload sends the current
	 * picture back unchanged.
	 */
	private String cover_pics = "";

	@Override
	protected int setContentView() {
		return R.layout.activity_hotal_editinfo;
	}

	@Override
	protected void initView() {
		User_Model.HotelVerify hotel = User_Common.getHotelVerify(currContext);
		__.setText(com.beltadex.amap.R.id.title, "修改资料");
		__.setText(R.id.righttitle, "提交");
		_imageHelper.setImageSize(300, 300);
		_imageHelper.setDefaultImageResId(R.drawable.default_img);
		_imageHelper.displayImage(__.getImage("头像"), CommonUtily.url + hotel.cover_pics);
		cover_pics = hotel.cover_pics;
		__.setText("酒店名称", hotel.name);
		__.setText("地址", hotel.address);
		__.setText("公交", hotel.traffic_bus);
		__.setText("地铁", hotel.traffic_ditie);
		mPhoto = new MyPhotoDialog(currContext);
		mPhoto.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			@Override
			public void onSelected(String filePath) {
				mPhoto.exitPopup();
				final MyCropImageDialog crop = new MyCropImageDialog(currContext);
				crop.setCropImagePath(filePath);
				crop.setCropMode(1);
				crop.setCropRatioX(300);
				crop.setCropRatioY(300);
				crop.setCropImageListener(new MyCropImageDialog.MyCropImageListener() {
					@Override
					public void onSuccess(String CropImagePath) {
						crop.hide();
						HttpParams params = new HttpParams();
						// The cropped file is reloaded at 300 by 300, written out again, and that
						// file is sent as the upload's file field.
						params.put("file", new File(FastUtils.saveBitmap(BitmapHelper.getBitmap(CropImagePath, 300, 300))));
						post_Request(CommonUtily.url + "/Upload/getUpload", params, "正在提交", 1);
					}
				});
				crop.show();
			}
		});
	}

	@Override
	protected void setData() {
		__.get(R.id.lin_left).setOnClickListener(this);
		__.get(R.id.lin_right).setOnClickListener(this);
		__.get("编辑头像").setOnClickListener(this);
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		MyPhotoDialog.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lin_left) {
			finish();
		} else if (v.getId() == R.id.lin_right) {
			update();
		} else {
			// The only other view given this listener in setData is 编辑头像, so it opens the photo
			// picker.
			mPhoto.show();
		}
	}

	private void update() {
		String name = __.getText("酒店名称");
		String address = __.getText("地址");
		String bus = __.getText("公交");
		String ditie = __.getText("地铁");
		// Fields are checked in screen order and only the first empty one is reported.
		if (CommonUtily.isNull(name)) {
			showToast("请输入酒店名称");
		} else if (CommonUtily.isNull(address)) {
			showToast("请输入地址");
		} else if (CommonUtily.isNull(bus)) {
			showToast("请输入公交路线");
		} else if (CommonUtily.isNull(ditie)) {
			showToast("请输入地铁路线");
		} else {
			User_Model.HotelVerify hotel = User_Common.getHotelVerify(currContext);
			HttpParams params = new HttpParams();
			params.put("hotel_user_name", hotel.username);
			params.put("password", hotel.password);
			params.put("id", hotel.user_id + "");
			params.put("name", name);
			params.put("cover_pics", cover_pics);
			params.put("address", address);
			params.put("traffic_bus", bus);
			params.put("traffic_ditie", ditie);
			post_Request(CommonUtily.url + "/Hotel/updateHotelInfo", params, "正在提交", 2);
		}
	}

	@Override
	protected void onSuccess(String result, int code) {
		// Every reply is parsed as a state and info pair, with state 0 taken as success.
		Add_Pic.Upload s = new Add_Pic.Upload();
		JsonHelper.JSON(s, result);
		User_Model.HotelVerify hotel = User_Common.getHotelVerify(currContext);
		if (code == 1 && s.state == 0) {
			// For an upload, info is the stored image path, kept for the next submit and shown at
			// once.
			cover_pics = s.info;
			_imageHelper.displayImage(__.getImage("头像"), CommonUtily.url + s.info);
		} else if (code == 2) {
			showToast(s.info);
			if (s.state == 0) {
				// 保存成功后重新拉取并缓存资料
				get_Request(CommonUtily.url + "/Hotel/loginInfo?hotel_user_name=" + Uri.encode(hotel.username) + "&password=" + Uri.encode(hotel.password), null, 3);
			}
		} else if (code == 3 && s.state == 0) {
			Activity_Login.Info_Hotel.Info info = new Activity_Login.Info_Hotel.Info();
			// Here info is itself JSON holding the profile, saved with the cached username and
			// password before the screen closes.
			JsonHelper.JSON(info, s.info);
			CommonUtily.SaveHotelInfo(currContext, info, hotel.username, hotel.password);
			finish();
		}
	}
}
