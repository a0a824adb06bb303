/*
 * Small helpers for the village and hotel screens; isNull defers to the wjl FastUtils, so both
 * utility classes agree on what counts as empty.
 */
package com.zalvalio.utils;

import Fast.Activity.BaseApplication;
import Fast.Helper.BitmapHelper;

import android.graphics.Bitmap;

/**
 * Helpers of the village and hotel screens.
 */
public class FastUtils {

	public static boolean isNull(String s) {
		return com.zalvalio.wjl.utils.FastUtils.isNull(s);
	}

	/**
	 * Writes the bitmap as a JPEG into the app's directory for upload and returns its path, or null
	 * if it could not be written.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		// The millisecond time names the file, so each upload writes a new file rather than
		// overwriting the last.
		String path = BaseApplication.getInstance().getCurrAppDir() + System.currentTimeMillis() + ".jpg";
		return BitmapHelper.saveBitmap(path, bitmap, 90) ? path : null;
	}
}
