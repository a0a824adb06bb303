package com.zalvalio.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the village and hotel screens.
 */
public class FastUtils {

	public static boolean isNull(String s) {
		return com.zalvalio.wjl.utils.FastUtils.isNull(s);
	}

	/**
	 * Writes the bitmap as a JPEG under external storage (TaoGongWang/) for upload and returns its
	 * path, or null if it could not be written.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "TaoGongWang");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}
}
