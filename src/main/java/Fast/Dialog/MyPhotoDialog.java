/*
 * A bottom-sheet menu for getting a picture or video: camera, short-video recorder, gallery image,
 * gallery video, a write pad and cancel. Camera and gallery choices launch another activity with a
 * request code, and the result only comes back if the host Activity forwards its own
 * onActivityResult to the static onActivityResult here. That static method reads the static
 * filePath and static listeners, so these are shared by every instance, and the listener set last
 * receives every result. Short video and write pad skip the activity result and report through
 * their own dialog callbacks.
 */
package Fast.Dialog;

import Fast.Config.AppConfig;
import Fast.Helper.FileHelper;
import Fast.Helper.MediaStoreHelper;
import Fast.Helper.StrHelper;
import Fast.Helper.UtilHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.beltadex.R;

import java.io.File;

public class MyPhotoDialog extends BaseDialog implements View.OnClickListener {

	private static final String TAG = "MyPhotoDialog";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so the host
	 * must pass requestCode through unchanged.
	 */
	public final static int PHOTO_REQUEST_TAKEPHOTO = 1;// 照相获取图片
	public final static int PHOTO_REQUEST_IMAGE_GALLERY = 2;// 从相册中选择图片
	public final static int PHOTO_REQUEST_VIDEO_GALLERY = 3;// 从相册中选择视频
 
    /**
     * Static so the static onActivityResult can read the camera output path chosen in doTakePhoto;
     * gallery results overwrite it with the resolved path.
     */
    private static String filePath = "";

	private PhotoType mPhotoType = PhotoType.Min;
	/**
	 * Static and shared by all instances: setting a listener on any dialog replaces it for every
	 * pending result.
	 */
	private static OnPhotoListener mOnPhotoListener;
	private static OnVideoListener mOnVideoListener;
	
	public enum PhotoType {
		Min, Full
	}

	public MyPhotoDialog(Context context) {
		super(context, R.layout.fast_helper_photohelper, -1,-1);
		super.setWindowAnimations(BaseAnimationStyle.Bottom_In_Out);

		__.get("拍照").setOnClickListener(this);
		__.get("短视频").setOnClickListener(this); 
		__.get("从相册选择图片").setOnClickListener(this);
		__.get("从相册选择视频").setOnClickListener(this); 
		__.get("手写板").setOnClickListener(this);
		__.get("取消").setOnClickListener(this);
		
		// Write pad and both video buttons start hidden; setWritePadVisibility and
		// setVideoVisibility reveal them.
		__.hide("手写板");
		__.hide("短视频");
		__.hide("从相册选择视频");
	}

	public void setPhotoType(PhotoType clsType) {
		mPhotoType = clsType;
	}

	public void setWritePadVisibility(int visibility) {
		__.get("手写板").setVisibility(visibility);
	}
	public void setVideoVisibility(int visibility){
		__.get("短视频").setVisibility(visibility);
		__.get("从相册选择视频").setVisibility(visibility);
	}

	/**
	 * In Min mode the gallery-image button gets the bottom-row background drawable; Full leaves
	 * its layout background unchanged.
	 */
	public void show() {
		super.show(Gravity.BOTTOM);
		switch (mPhotoType) {
		case Min:
			__.get("从相册选择图片").setBackgroundResource(R.drawable.fast_helper_photohelper__btn_bottom);
			break;
		default:
			break;
		}
	}

	public void setOnPhotoListener(OnPhotoListener listener) {
		mOnPhotoListener = listener;
	} 
	
	public void setOnVideoListener(OnVideoListener listener) {
		mOnVideoListener = listener;
	}
	
	public void doTakePhoto() {
		try {
			// The path is stored before launch because the camera result is not read for a
			// location; onActivityResult reports exactly this path. Requires currContext to be an
			// Activity for the cast below, and a missing camera app is silently ignored.
			filePath=AppConfig.get(currContext).getCurrCameraDir()+"/"+FileHelper.getRndName()+".jpg";
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			((Activity) (currContext)).startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public void doShortVideo() {
		
		// onSelectedBefore returning true cancels before any output path is made.
		if(mOnVideoListener!=null&&mOnVideoListener.onSelectedBefore()){
			return;
		}

		// Built as camera dir + "/" + random name + ".mp4"; MyVideoRecordDialog reports success
		// through its own callback, not onActivityResult.
		String outputFile=AppConfig.get(currContext).getCurrCameraDir()+"/"+FileHelper.getRndName()+".mp4";  
		
		final MyVideoRecordDialog dlg=new MyVideoRecordDialog(currContext); 
		dlg.setOutputFile(outputFile); 
  		dlg.setVideoRecordListener(new MyVideoRecordDialog.MyVideoRecordListener() {
			
			@Override
			public void onSuccess(String filePath) { 
				if(mOnVideoListener!=null){
					mOnVideoListener.onSelectedAfter(filePath); 
				}
			}
			
			@Override
			public void onFail(String err) { 
				UtilHelper.showToast(currContext, err);
			}
		});
  		dlg.show(); 
	}

	public void doPickPhotoFromGallery() { 
		
		try {
			// Launch picker to choose an image
			final Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) (currContext)).startActivityForResult(intent, PHOTO_REQUEST_IMAGE_GALLERY);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public void doPickVideoFromGallery() { 
		
		// Same gate as doShortVideo; the photo actions have no such gate.
		if(mOnVideoListener!=null&&mOnVideoListener.onSelectedBefore()){
			return;
		}
		
		try {
			// Launch picker to choose a video
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
			((Activity) (currContext)).startActivityForResult(intent, PHOTO_REQUEST_VIDEO_GALLERY);
		} catch (ActivityNotFoundException e) {
		}
	}
 
	public void doWritePad() {
		final MyWritePadDialog dlg = new MyWritePadDialog(currContext);
		dlg.setWritePadListener(new MyWritePadDialog.WritePadListener() { 
			@Override
			public void onSuccess(String filePath) {
				// The write-pad image goes to the photo listener, not the video one.
				dlg.hide();
				if (mOnPhotoListener != null) {
					mOnPhotoListener.onSelected(filePath);
				}
			}
		});
		dlg.show();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

		// Only RESULT_OK is handled, so cancelled or failed captures produce no callback and no
		// toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO: {
				// filePath holds whatever the last doTakePhoto or gallery resolution stored; an
				// empty value shows the failure toast instead of a callback.
				if(!StrHelper.isEmpty(filePath)){ 
					Log.d(TAG, "PHOTO_REQUEST_TAKEPHOTO->"+filePath);
					if (mOnPhotoListener != null) {
						mOnPhotoListener.onSelected(filePath);
					}
				}
				else{
					UtilHelper.showToast(activity, "从照相机获取图片失败:"+filePath);
				}
				break;
			}
			case PHOTO_REQUEST_IMAGE_GALLERY: {
				Uri originalUri = intent.getData(); // 获得图片的uri
				if (originalUri != null) {
					try { 
						// MediaStoreHelper.getPath turns the content Uri into a file path; a null
						// Uri is skipped and any exception is only printed.
						filePath = MediaStoreHelper.getPath(activity, originalUri);
						if(!StrHelper.isEmpty(filePath)){
							Log.d(TAG, "PHOTO_REQUEST_IMAGE_GALLERY->"+filePath);
							if (mOnPhotoListener != null) {
								mOnPhotoListener.onSelected(filePath);
							}
						}
						else{
							UtilHelper.showToast(activity,"从相册中去获取图片失败:"+filePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				break;
			}
			case PHOTO_REQUEST_VIDEO_GALLERY: {
				Uri originalUri = intent.getData(); // 获得视频的uri
				if (originalUri != null) {
					try {
 
						filePath = MediaStoreHelper.getPath(activity, originalUri);
						if(!StrHelper.isEmpty(filePath)){
							Log.d(TAG, "PHOTO_REQUEST_VIDEO_GALLERY->"+filePath);
							if (mOnVideoListener != null) {
								mOnVideoListener.onSelectedAfter(filePath);
							}
						}
						else{
							UtilHelper.showToast(activity,"从相册中去获取视频失败:"+filePath);
						}  
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
 				break;
			}
			}
		}
		
	}

	@Override
	public void onClick(View view) {

		// Each tag launches its action and leaves the menu open; every other tag, such as cancel,
		// hides it.
		if (view.getTag().equals("拍照")) {
			doTakePhoto();
		}
		else if (view.getTag().equals("短视频")) {
			doShortVideo();
		} 
		else if (view.getTag().equals("从相册选择图片")) {
			doPickPhotoFromGallery();
		} 
		else if (view.getTag().equals("从相册选择视频")) {
			doPickVideoFromGallery();
		}  
		else if (view.getTag().equals("手写板")) {
			doWritePad();
		}
		else {
			super.hide();
		}
	}

	public void exitPopup() {
		super.hide();
	}

	public interface OnPhotoListener {
		public void onSelected(String filePath);
	}
	
	/**
	 * onSelectedBefore gates doShortVideo and doPickVideoFromGallery; onSelectedAfter receives the
	 * recorded or picked video path.
	 */
	public interface OnVideoListener { 
		public void onSelectedAfter(String filePath);
		/**
		 * Called before short video or gallery video; return true to stop the action.
		 */
		boolean onSelectedBefore();
	}
 
 
	
}
