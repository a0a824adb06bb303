/*
 * Lets the logged-in apartment account edit its profile. The form is filled from the cached
 * account data returned by User_Common.getGYVerify. The user can pick a cover image, crop it and
 * upload it, and the upload response replaces the shared cover_pics path. Submitting checks the
 * four text fields, then posts them with cover_pics. On success it re-fetches the login info,
 * saves it to the cache and closes the screen one second later.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Dialog.MyCropImageDialog;
import Fast.Dialog.MyPhotoDialog;
import Fast.Helper.BitmapHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.pk.activity.Activity_Login;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.FastUtils;
import com.zalvalio.utils.User_Common;

import java.io.File;

/**
 * 编辑个人资料
 *
 */
public class Activity_Update_UserInfo extends BaseActivity {

	/**
	 * Created by photo() during _OnInit and shown by the 编辑头像 click, so photo() must run before
	 * any click can reach it.
	 */
	private MyPhotoDialog mPhoto;
	/**
	 * Server-relative path of the cover image. It starts as the cached value and is replaced only
	 * by a successful upload. It is sent as-is on submit, so the old cover is resubmitted when no
	 * new image was chosen.
	 */
	String cover_pics = "";

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Passing every result to the photo dialog lets a camera or gallery pick finish and reach
		// onSelected in photo().
		MyPhotoDialog.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_update_userinfo);
		photo();
		_imageHelper.setImageSize(300, 300);
		_imageHelper.setDefaultImageResId(R.drawable.default_img);
		// Image paths from the server are relative, so CommonUtily.url is prepended, as in
		// getUpload.
		_imageHelper.displayImage(__.getImage("头像"), CommonUtily.url + User_Common.getGYVerify(currContext).cover_pics);
		cover_pics = User_Common.getGYVerify(currContext).cover_pics;
		__.setText("酒店名称", User_Common.getGYVerify(currContext).name);
		__.setText("地址", User_Common.getGYVerify(currContext).address);
		__.setText("公交", User_Common.getGYVerify(currContext).traffic_bus);
		__.setText("地铁", User_Common.getGYVerify(currContext).traffic_ditie);

		__.get(R.id.lin_left).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "修改资料");
		__.setText(R.id.righttitle, "提交");
		__.get("编辑头像").setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				mPhoto.show();
			}
		});
		__.get(R.id.lin_right).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {

				String 酒店名称 = __.getText("酒店名称");
				String 地址 = __.getText("地址");
				String 公交 = __.getText("公交");
				String 地铁 = __.getText("地铁");
				// Only the first empty field, in this order, gets a toast, and the request is sent
				// only when all four are filled.
				if (CommonUtily.isNull(酒店名称)) {
					UtilHelper.showToast(currContext, "请输入酒店名称");
				} else if (CommonUtily.isNull(地址)) {
					UtilHelper.showToast(currContext, "请输入地址");
				} else if (CommonUtily.isNull(公交)) {
					UtilHelper.showToast(currContext, "请输入公交路线");
				} else if (CommonUtily.isNull(地铁)) {
					UtilHelper.showToast(currContext, "请输入地铁路线");
				} else {
					// Appending "" turns the cached user_id into the String that the id parameter
					// expects.
					updateApartmentInfo(User_Common.getGYVerify(currContext).username, User_Common.getGYVerify(currContext).password, User_Common.getGYVerify(
							currContext).user_id
							+ "", 酒店名称, cover_pics, 地址, 公交, 地铁);
				}
			}
		});
	}

	/**
	 * Posts the form fields together with the account credentials. The server's info text is shown
	 * as a toast whatever the state. State 0 starts loginInfo_GY so the cache matches the saved
	 * profile. Failures are ignored apart from finish() hiding the progress dialog.
	 */
	public void updateApartmentInfo(String apartment_user_name, String password, String id, String name, String cover_pics, String address,
			String traffic_bus, String traffic_ditie) {

		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("apartment_user_name", apartment_user_name);
		params.put("password", password);
		params.put("id", id);
		params.put("name", name);
		params.put("cover_pics", cover_pics);
		params.put("address", address);
		params.put("traffic_bus", traffic_bus);
		params.put("traffic_ditie", traffic_ditie);
		new Connect(currContext).post(CommonUtily.url + "/Apartment/updateApartmentInfo", params, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				ApartmentInfo s = new ApartmentInfo();
				JsonHelper.JSON(s, response);
				if (s.state == 0) {
					// 保存成功后重新拉取并缓存资料
					loginInfo_GY(User_Common.getGYVerify(currContext).username, User_Common.getGYVerify(currContext).password);
				}
				UtilHelper.showToast(currContext, s.info);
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

	public static class ApartmentInfo {
		public int state;
		public String info;
	}

	/**
	 * Fetches the account record with URL-encoded credentials. The nested info JSON string is
	 * parsed a second time into Activity_Login.loginInfo_GY.Info and saved through SaveGYInfo, so
	 * later getGYVerify calls return the edited values. With a nonzero state nothing is saved and
	 * the screen stays open.
	 */
	public void loginInfo_GY(String user_name, String password) {
		UtilHelper.showProgrssDialog(currContext, "正在保存");
		new Connect(currContext).get(CommonUtily.url + "/Apartment/loginInfo?apartment_user_name=" + Uri.encode(user_name) + "&password=" + Uri.encode(password),
				new Connect.HttpListener() {
					@Override
					public void success(String response) {
						Activity_Login.loginInfo_GY s = new Activity_Login.loginInfo_GY();
						JsonHelper.JSON(s, response);
						if (s.state == 0) {
							Activity_Login.loginInfo_GY.Info info = new Activity_Login.loginInfo_GY.Info();
							JsonHelper.JSON(info, s.info);
							CommonUtily.SaveGYInfo(currContext, info, user_name, password);
							// The activity is closed from a posted Runnable 1000 ms later, not at
							// once.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Activity_Update_UserInfo.this.finish();
								}
							}, 1000);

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
	 * The flow runs from the picked file to a crop dialog with mode 1 and a 300:300 ratio. The
	 * cropped image is then loaded at 300x300, saved to a new file by FastUtils.saveBitmap, and
	 * that file is passed to getUpload.
	 */
	public void photo() {
		mPhoto = new MyPhotoDialog(currContext);
		mPhoto.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			@Override
			public void onSelected(String filePath) {
				// The picker popup is closed before the crop dialog opens.
				mPhoto.exitPopup();
				final MyCropImageDialog crop = new MyCropImageDialog(currContext);
				crop.setCropImagePath(filePath);
				crop.setCropMode(1);
				crop.setCropRatioX(300);
				crop.setCropRatioY(300);
				crop.setCropImageListener(new MyCropImageDialog.MyCropImageListener() {
					@Override
					public void onSuccess(String CropImagePath) {
						Bitmap bitmap = BitmapHelper.getBitmap(CropImagePath, 300, 300);
						crop.hide();
						String mFilePath = FastUtils.saveBitmap(bitmap);
						getUpload(mFilePath);
					}

				});
				crop.show();
			}
		});
	}

	/**
	 * Uploads the file as the "file" parameter. A state-0 response carries the stored relative
	 * path in info. That path becomes cover_pics and is previewed at once, but the profile itself
	 * changes only when the form is submitted. On any other outcome cover_pics keeps its previous
	 * value.
	 */
	public void getUpload(String filePath) {
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("file", new File(filePath));
		new Connect(currContext).post(CommonUtily.url + "/Upload/getUpload", params, new Connect.HttpListener() {
			@Override
			public void success(String response) {
				Add_Pic.Upload s = new Add_Pic.Upload();
				JsonHelper.JSON(s, response);
				if (s.state == 0) {
					cover_pics = s.info;
					_imageHelper.displayImage(__.getImage("头像"), CommonUtily.url + s.info);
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

	@Override
	protected void _OnResume() {
	}
}
