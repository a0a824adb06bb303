/*
 * Maps image URLs to files in a cache directory under the app's current image dir, and decodes the
 * ones that exist. The single instance keeps the latest context passed to getInstance.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片磁盘缓存
 */
public class ImageDiskCache {
	private final String TAG = "ImageDiskCache";
	private static ImageDiskCache instance = null;

	private Context mContext;
	private File mFileDirCache;

	private ImageDiskCache(Context context) {
		mContext = context;
		mFileDirCache = FileHelper.MkDirs(AppConfig.get(mContext).getCurrImageDir());
	}

	public static ImageDiskCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDiskCache(context);
		}
		instance.mContext = context;
		return instance;
	}

	/**
	 * Moves later lookups to a subdirectory of the image dir, creating it first.
	 */
	public void setImageCacheDir(String dir) {
		mFileDirCache = FileHelper.MkDirs(AppConfig.get(mContext).getCurrImageDir() + "/" + dir);
	}

	public File getUrlToFile(String imageUrl) {
		return new File(mFileDirCache, FileHelper.getUrlToTempFileName(imageUrl));
	}

	/**
	 * Returns null when nothing is cached for the URL; otherwise the file is decoded at the
	 * requested size by BitmapHelper.
	 */
	public Bitmap getBitmap(String imageUrl, int imageWidth, int imageHeight) {
		File file = getUrlToFile(imageUrl);
		return file.exists() ? BitmapHelper.getBitmap(file, imageWidth, imageHeight) : null;
	}

}
