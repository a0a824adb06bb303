/*
 * Lets the user write a topic with a title, a body and optional pictures, then post it to the
 * board given by the plate_id extra. Each picture goes through a chain: the photo dialog picks a
 * file, a crop dialog crops it square, and the result is scaled, saved and uploaded on its own.
 * The info string the server returns is kept in pics and shown as a thumbnail with a remove
 * button. pics is the state shared between uploading and posting, so only pictures whose upload
 * succeeded and that were not removed are sent. When the post returns state 0, the activity sets
 * result 1 and closes.
 */
package com.zalvalio.wjl.activity;

import Fast.Dialog.MyCropImageDialog;
import Fast.Dialog.MyPhotoDialog;
import Fast.Helper.BitmapHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvalio.TaoGongWang.R;
import com.zalvalio.activity.MyActivity;
import com.zalvalio.utils.FastUtils;
import com.zalvalio.utils.User_Common;
import com.zalvalio.wjl.utils.Constants;
import com.zalvalio.wjl.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_send_topic extends MyActivity {

	/**
	 * mPhoto is created by getPhoto during setData, and the add button only shows it.
	 */
	private MyPhotoDialog mPhoto;
	private LinearLayout ll_pics;
	/**
	 * Holds the server's info strings for uploaded pictures, in upload order. Each thumbnail is
	 * tagged with the same string, so the remove button can drop the matching entry.
	 */
	ArrayList<String> pics = new ArrayList<String>();

	@Override
	protected int setContentView() {
		return R.layout.activity_send_topic;
	}

	@Override
	protected void initView() {
		__.setText(R.id.tv_mid, "发表话题");
		__.get(R.id.tv_right).setVisibility(View.VISIBLE);
		((TextView) __.get(R.id.tv_right)).setTextColor(getResources().getColor(R.color.app_color));
		((TextView) __.get(R.id.tv_right)).setText("提交");
		ll_pics = (LinearLayout) __.get(R.id.ll_pics);
	}

	@Override
	protected void setData() {
		__.get(R.id.ll_left).setOnClickListener(this);
		__.get(R.id.ll_right).setOnClickListener(this);
		__.get(R.id.add).setOnClickListener(this);
		getPhoto();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.add:
			mPhoto.show();
			break;
		case R.id.ll_right:
			sendTopic();
			break;
		default:
			break;
		}
	}

	/**
	 * plate_id falls back to 0 when the caller passes none. Only an empty body blocks posting; an
	 * empty title is still sent.
	 */
	private void sendTopic() {
		int plate_id = getIntent().getIntExtra("plate_id", 0);
		String url = Constants.Send_Topic_url;
		HttpParams data = new HttpParams();
		data.put("plate_id", plate_id);
		data.put("user_name", User_Common.getVerify(currContext).username);
		data.put("password", User_Common.getVerify(currContext).password);
		String title = __.getText(R.id.et_title);
		String content = __.getText(R.id.et_content);
		if ("".equals(content)) {
			showToast("请输入内容");
		} else {
			data.put("title", title);
			data.put("content", content);
			// With no pictures, no files parameter is sent at all.
			if (pics.size() != 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < pics.size(); i++) {
					// A comma goes before every element except the first. For example, pics
					// ["a","b","c"] gives "a,b,c", and a single "a" gives "a".
					if (pics.size() > 1 && i >= 1) {
						sb.append(",");
					}
					sb.append(pics.get(i));
				}
				data.put("files", sb.toString());
				LogUtils.LOGI("sb.toString(): " + sb.toString());
			}
			UtilHelper.showProgrssDialog("正在发表");
			new Connect(currContext).post(url, data, new Connect.HttpListener() {

				@Override
				public void progress(int progress, int total) {

				}

				@Override
				public void success(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A non-zero state shows no message and keeps the page open. The progress
						// dialog is closed in finish, and a malformed response is only printed.
						if (jsonObject.getInt("state") == 0) {
							showToast("发表成功");
							// Result code 1 tells the calling screen that a topic was posted.
							setResult(1);
							Activity_send_topic.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void finish() {
					UtilHelper.hideProgressDialog();
				}

				@Override
				public void fail(int arg0, String arg1) {
					UtilHelper.hideProgressDialog();
					showToast("发表失败，请重试");

				}
			});
		}

	}

	private void getPhoto() {
		this.mPhoto = new MyPhotoDialog(currContext);
		this.mPhoto.setVideoVisibility(View.GONE);
		this.mPhoto.setOnPhotoListener(new MyPhotoDialog.OnPhotoListener() {
			@Override
			public void onSelected(String filePath) {
				mPhoto.exitPopup();

				final MyCropImageDialog mCropImageDialog = new MyCropImageDialog(currContext);
				mCropImageDialog.setCropImagePath(filePath);
				// X and Y ratios are both 300, which gives a 1:1 crop.
				mCropImageDialog.setCropMode(2);
				mCropImageDialog.setCropRatioX(300);
				mCropImageDialog.setCropRatioY(300);
				mCropImageDialog.setCropImageListener(new MyCropImageDialog.MyCropImageListener() {

					@Override
					public void onSuccess(String CropImagePath) {
						mCropImageDialog.hide();
						// The cropped image is scaled within 800 by 600 and saved, and that saved
						// copy is what gets uploaded. The same in-memory bitmap is reused for the
						// thumbnail.
						Bitmap bitmap = BitmapHelper.getBitmap(CropImagePath, 800, 600);
						String savePath = FastUtils.saveBitmap(bitmap);
						upLoadHeader(savePath, bitmap);

					}
				});
				mCropImageDialog.show();
			}
		});
	}

	// 上传图片
	private void upLoadHeader(String path, final Bitmap bitmap) {
		String url = Constants.url + "/Upload/getUpload";
		HttpParams data = new HttpParams();
		data.put("file", new File(path));
		showProgrssDialog("正在上传");
		new Connect(currContext).post(url, data, new Connect.HttpListener() {

			@Override
			public void progress(int progress, int total) {

			}

			@Override
			public void success(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only state 0 keeps the picture. Any other state or a failure drops it with
					// no message, and nothing is added to pics or to ll_pics.
					if (jsonObject.getInt("state") == 0) {
						pics.add(jsonObject.getString("info"));
						initPicView(bitmap, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void finish() {
				Activity_send_topic.this.hideProgressDialog();
			}

			@Override
			public void fail(int arg0, String arg1) {
				Activity_send_topic.this.hideProgressDialog();

			}
		});

	}

	private void initPicView(Bitmap bitmap, String pic) {
		final View view = LayoutInflater.from(currContext).inflate(R.layout.item_topic_pic, ll_pics, false);
		// The tag stores the server string so the remove listener can find it. pics.remove deletes
		// only the first equal entry.
		view.setTag(pic);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		iv_pic.setImageBitmap(bitmap);
		ImageView remove = (ImageView) view.findViewById(R.id.remove);
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pics.remove((String) view.getTag());
				ll_pics.removeView(view);
			}
		});
		// insert before the last child (the add button)
		ll_pics.addView(view, ll_pics.getChildCount() - 1);
	}

	/**
	 * Every activity result is handed on to MyPhotoDialog after the base handling, with no
	 * filtering by request code here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		MyPhotoDialog.onActivityResult(this, requestCode, resultCode, intent);
	}

}
