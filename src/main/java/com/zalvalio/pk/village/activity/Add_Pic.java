/*
 * Lets the user pick a photo, crop it square, scale and save it, upload it to the server and
 * collect the returned names in a grid. On confirm, the comma-joined names and the picture count
 * go back to the caller. The grid's adapter always starts with one placeholder item whose id is 0;
 * tapping it opens the photo dialog. A chosen photo goes through the crop dialog's onSuccess into
 * getUpload. A successful response appends an item with id 1. photo() must have run before the
 * placeholder is tapped, because its click handler shows mPhoto.
 */
package com.zalvalio.pk.village.activity;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Dialog.MyCropImageDialog;
import Fast.Dialog.MyPhotoDialog;
import Fast.Helper.BitmapHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.MyGridView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.FastUtils;

import java.io.File;

public class Add_Pic extends BaseActivity {
	V1Adapter<PicInfo> data;
	String files;
	private MyPhotoDialog mPhoto;
	
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the photo dialog's static handler, which is how a
		// picture from the camera or gallery reaches onSelected.
		MyPhotoDialog.onActivityResult(this, requestCode, resultCode, data);
	}


	@Override
	protected void _OnInit() {
		setContentView(R.layout.add_pic);
		__.setText(com.beltadex.amap.R.id.title, "添加图片");
		__.setText(R.id.righttitle, "完成");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		__.get(R.id.lin_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The placeholder counts as one item, so a list of only the placeholder has no
				// picture yet.
				if(data.getList().size()<=1)
					UtilHelper.showToast(currContext, "请先上传图片");
				else {
					StringBuffer s = new StringBuffer();
					for (PicInfo h : data.getList()) {
						// Only uploaded entries have a positive id, so the placeholder is skipped;
						// with the placeholder plus uploads "a" and "b", s becomes "a,b,".
						if (h.id > 0) {
							s.append(h.name).append(",");
						}
					}
					if (s.length() > 0) {
						// Removes the trailing comma, so "a,b," becomes "a,b"; an empty buffer
						// gives an empty string instead.
						files = s.deleteCharAt(s.length() - 1).toString();
					} else {
						files = "";
					}
					Intent resultIntent = new Intent();
					resultIntent.putExtra("pics", files);
					// Subtracts the placeholder, so three grid items send "2", as a string.
					resultIntent.putExtra("size", data.getList().size() - 1+"");
					setResult(1, resultIntent);
					finish();
				}
			}
		});
		// Creates the dialog that the placeholder cell's click handler shows.
		photo();
		bindlist();
	}

	/**数据绑定*/
	public void bindlist() {
		// The adapter is shared by the confirm handler, the row binder and the upload callback.
		data = new V1Adapter<PicInfo>(currContext,R.layout.mian_choose_item);
		data.imageHelper.setDefaultImageResId(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindListener(new V1Adapter.V1AdapterListener<PicInfo>() {

			@Override
			public void Item_Click(ViewHolder view, PicInfo src, int position) {

			}

			@Override
			public void Item_View(ViewHolder view, final PicInfo src, final int position) {
				data.viewBinding.set(view.convertView, src);
				// An id of 0 marks the placeholder cell, which shows the add control instead of an
				// image and delete button.
				if (src.id == 0) {
					view.get("添加").setVisibility(View.VISIBLE);
					view.get("添加").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPhoto.show();
						}
					});
				} else {
					view.get("添加").setVisibility(View.GONE);
					// The image URL is the base URL with the stored name appended.
					data.imageHelper.displayImage(
							view.getImage(com.beltadex.amap.R.id.imageView1), CommonUtily.url + src.name);
					view.get(R.id.delete).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Removes the item at the position this row was bound with,
									// then redraws the grid.
									data.remove(position);
									data.notifyDataSetChanged();
								}
							});
				}
			}
		});
		MyGridView gridView1 = (MyGridView) __.get(R.id.gridview);
		// The placeholder is added first, so it sits at index 0 and uploads are appended after it.
		final PicInfo i = new PicInfo();
		i.id = 0;
		data.add(i);
		gridView1.setAdapter(data);
	}
	/**相册*/
	public void photo(){
		mPhoto = new MyPhotoDialog(currContext);

		mPhoto.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			//选择结束事件
			@Override
			public void onSelected(String filePath) {
				mPhoto.exitPopup();

				final MyCropImageDialog crop = new MyCropImageDialog(currContext);
				crop.setCropImagePath(filePath);
				// Crop mode 1 with equal X and Y ratios of 300 gives a square crop.
				crop.setCropMode(1);
				crop.setCropRatioX(300);
				crop.setCropRatioY(300);
				crop.setCropImageListener(new MyCropImageDialog.MyCropImageListener() {
					//裁切结束事件
					@Override
					public void onSuccess (String CropImagePath) {
						//缩放图片
						Bitmap bitmap= BitmapHelper.getBitmap(CropImagePath,600, 400);
						crop.hide();
						// The cropped file is scaled with bounds 600 and 400, saved, and the
						// returned path is uploaded.
						getUpload(FastUtils.saveBitmap(bitmap));
					}
				});
				crop.show();
			}
		});
	}
	/**上传图片*/
	public void getUpload(String filePath) {
		// Hidden again in the finish callback.
		UtilHelper.showProgrssDialog(currContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("file", new File(filePath));
		new Connect(currContext).post(CommonUtily.url + "/Upload/getUpload", params,
				new Connect.HttpListener() {
					@Override
					public void success(String response) {
						Upload s = new Upload();
						JsonHelper.JSON(s, response);
						// Only state 0 adds a picture; info holds the stored name, and any other
						// state leaves the grid unchanged.
						if (s.state == 0) {
							PicInfo i = new PicInfo();
							i.id = 1;
							i.name = s.info;
							data.add(i);
							data.notifyDataSetChanged();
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
	 * A grid item: id 0 is the placeholder and 1 an uploaded picture; state is not read here.
	 */
	public static class PicInfo {
		public int id;
		public int state;
		public String name;
	}


	/**
	 * Target for the parsed upload response; only state and info are read.
	 */
	public static class Upload {
		public int state;
		public String info;
	}

	@Override
	protected void _OnResume() {
		
	}
	
}
