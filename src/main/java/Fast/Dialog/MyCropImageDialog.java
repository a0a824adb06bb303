/*
 * Full-screen dialog that lets the user crop an image file and reports where the cropped copy was
 * saved. Callers set the path, crop mode and aspect ratio first, because show() reads them when it
 * loads the bitmap into the CropImageView. The buttons either rotate the image or crop it.
 * Cropping writes the result as a JPEG into the app's current download directory and passes that
 * path to the listener set on this instance.
 */
package Fast.Dialog;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.util.CropperMode;
import com.beltadex.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片
 * 
 */
public class MyCropImageDialog extends BaseDialog implements View.OnClickListener {

	private static final int ON_TOUCH = 0x1;
	private static final String TAG = "MyCropImageDialog";

	/**
	 * Held per instance, so each dialog's crop result reaches only the listener set on that dialog.
	 */
	private MyCropImageListener mCropImageListener;

	private String mPATH = "";
	private CropImageView mCropImageView;
	private Bitmap mBitmap;
	private CropperMode mCropperMode = CropperMode.Custom;
	private int mRatioX = 100;
	private int mRatioY = 100;

	public MyCropImageDialog(Context context) {
		super(context, R.layout.fast_dialog_mycropimagedialog, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// 将背景设置为可点击状态
		currView.setOnClickListener(null);

	}

	@Override
	public void _OnInit() {
		bindBtns();
	}

	private void bindBtns() {
		__.get(R.id.okBtn).setOnClickListener(this);
		__.get(R.id.cancelBtn).setOnClickListener(this);
		__.get(R.id.rotateLeft).setOnClickListener(this);
		__.get(R.id.rotateRight).setOnClickListener(this);
	}

	public void setCropImagePath(String path) {
		mPATH = path;
	}

	public void setCropRatioY(int value) {
		mRatioY = value;
	}

	public void setCropRatioX(int value) {
		mRatioX = value;
	}

	/**
	 * Maps 1 to Custom, 2 to Ratio and 3 to Fixed, and any other value to Custom. The mode only
	 * takes effect at the next show().
	 */
	public void setCropMode(int value) {
		switch (value) {
		case 1:
			mCropperMode = CropperMode.Custom;
			break;
		case 2:
			mCropperMode = CropperMode.Ratio;
			break;
		case 3:
			mCropperMode = CropperMode.Fixed;
			break;
		default:
			mCropperMode = CropperMode.Custom;
			break;
		}
	}

	/**
	 * Runs after super.show() so the layout's views exist. If the file is missing or its bitmap
	 * fails to load, it shows a toast and hides the dialog without touching the crop view.
	 */
	private void showCropImageView() {
		File mFile = new File(mPATH);
		if (!mFile.exists()) {
			UtilHelper.showToast(currContext, "没有找到图片");
			hide();
			return;
		}
		mBitmap = BitmapHelper.getBitmap(mPATH, -1, -1);
		if (mBitmap == null) {
			UtilHelper.showToast(currContext, "没有找到图片");
			hide();
			return;
		}
		mCropImageView = (CropImageView) __.get(R.id.CropImageView);
		mCropImageView.setImageBitmap(mBitmap);
		mCropImageView.rotateImage(0);

		mCropImageView.setCropperMode(mCropperMode); 
		mCropImageView.setAspectRatio(mRatioX, mRatioY);
		mCropImageView.setGuidelines(1);
	}

	@Override
	public void show() {
		super.show();
		showCropImageView();
	}

	@Override
	public void show(int Gravity) {
		this.show();
	}

	@Override
	public void show(int Gravity, int SubstanceWidth, int SubstanceHeight) {
		this.show();
	}

	@Override
	public void show(View parent, int Gravity, int SubstanceWidth, int SubstanceHeight) {
		this.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.cancelBtn) {
			this.hide();
		}

		if (id == R.id.okBtn) {
			// 裁剪图片
			Bitmap bitmap = mCropImageView.getCroppedImage();
			// 裁剪图片保存PATH
			String CropImagePath = "";
			// If cropping returns no bitmap, the listener receives an empty string; if saving
			// throws, saveBitmap returns null and the listener receives null.
			if (bitmap != null) {
				// 保存图片并获取地址
				CropImagePath = saveBitmap(bitmap);
			}
			if (mCropImageListener != null) {
				mCropImageListener.onSuccess(CropImagePath);
			}
		}

		if (id == R.id.rotateLeft) {
			// 270 here and 90 for rotateRight turn the image in opposite directions by a quarter
			// turn.
			mCropImageView.rotateImage(270);
		}

		if (id == R.id.rotateRight) {
			mCropImageView.rotateImage(90);
		}

	}

	/** 保存裁剪图片到下载目录，失败返回 null */
	public String saveBitmap(Bitmap bitmap) {
		// The file is named after the current time in milliseconds and placed in the directory
		// AppConfig reports as the current download folder.
		String mFileName = System.currentTimeMillis() + ".jpg";
		String PATH = AppConfig.get(currContext).getCurrDownLoadDir() + File.separator + mFileName;
		try {
			FileOutputStream fos = new FileOutputStream(PATH);
			// Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
			// path is returned, and any exception is logged and turned into null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			return PATH;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setCropImageListener(MyCropImageListener listener) {
		this.mCropImageListener = listener;
	}

	public interface MyCropImageListener {
		public void onSuccess(String PATH);
	}
}
