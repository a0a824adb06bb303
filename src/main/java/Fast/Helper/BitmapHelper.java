/*
 * Loads take two passes: a bounds-only decode reads the image size, a power-of-two inSampleSize is
 * chosen, then a full decode runs. The zoom helpers keep the aspect ratio with at least 1 pixel
 * per side, and saving picks PNG or JPEG from the file extension.
 */
package Fast.Helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片: decoding downsampled to about the asked size (-1,-1 for full size), zooming, saving.
 * Every method returns null (or false) on failure instead of throwing.
 */
public class BitmapHelper {

	public static Bitmap getBitmap(String filePath, int width, int height) {
		// A null or missing path returns null before any decode.
		if (filePath == null || !new File(filePath).exists()) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// outWidth and outHeight come from the bounds pass; if the file is not an image they are
		// -1, the sample stays 1 and the second decode returns null.
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	public static Bitmap getBitmap(File file, int width, int height) {
		return file == null ? null : getBitmap(file.getPath(), width, height);
	}

	public static Bitmap getBitmap(Resources res, int resId, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** largest power of two that keeps the image at least width x height */
	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		// A 4000x3000 image asked for 1000x700 tries 2 (2000x1500) and then 4 (1000x750), and
		// stops before 8 (500 is below 1000), giving 4. A width or height of zero or less keeps 1,
		// which is full size.
		int sample = 1;
		if (width > 0 && height > 0)
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height)
				sample *= 2;
		return sample;
	}

	/** 把(未显示的)View按width x height测量、布局并画成Bitmap */
	public static Bitmap getBitmapFromView(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// A view that is not attached has no size until it is measured and laid out.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 等比缩放到width x height以内 */
	public static Bitmap getBitmapZoom(Bitmap bitmap, int width, int height) {
		if (bitmap == null) return null;
		// The smaller ratio makes both sides fit: 400x200 into 100x100 gives scale 0.25 and
		// 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 读取图片并等比缩放到指定宽度 */
	public static Bitmap getBitmapZoomInWidth(String path, int width) {
		// A height of 1 lets only the width limit sampling. 1000x500 at width 300 decodes with
		// sample 2 to 500x250, then scales to 300x150.
		Bitmap bitmap = getBitmap(path, width, 1);
		if (bitmap == null) return null;
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean saveBitmap(String path, Bitmap bitmap) {
		// Saves at quality 90.
		return saveBitmap(path, bitmap, 90);
	}

	/** 保存为JPEG(路径以.png结尾时为PNG) */
	public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
		if (bitmap == null) return false;
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless and ignores quality; only JPEG uses it.
			boolean ok = bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
