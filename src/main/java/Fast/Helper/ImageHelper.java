/*
 * Loads images by URL, either into an ImageView or only for a listener, checking a memory cache
 * first, then a disk cache, then downloading into the disk-cache file. displayImage puts an
 * AsyncDrawable into the view that holds the placeholder bitmap and a weak link to its
 * ImageAsyncTask, so a later call for the same view can find the running task and either skip a
 * duplicate URL or cancel a different one. On the UI thread, each task shows its bitmap only if
 * the view still holds that task's drawable, then reports the size and the cache file path through
 * OnImageLoadListener. loadImage runs an ImageLoadTask that touches no view. Placeholder, error
 * image and size settings are per instance, while the running-task list is static.
 */
package Fast.Helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "UseSparseArrays" })
public class ImageHelper
{
	// Callbacks come from onPostExecute on the UI thread, or synchronously on the caller's thread
	// when the bitmap is already in memory.
	public interface OnImageLoadListener
	{
		public void onLoadingStarted(String imageUrl);

		public void onLoadingFailed(String imageUrl, FailReason failReason);

		/**
		 * path is the disk-cache file for the URL, and scaledHeight is the bitmap height
		 * multiplied by display width over bitmap width, the height the image takes when stretched
		 * to the screen width.
		 */
		public void onLoadingComplete(String path, int width, int height, int scaledHeight);
	}

	private static final String TAG = "ImageHelper";

	private Context mContext;
	// Only widthPixels is read, for the scaledHeight calculation.
	private DisplayMetrics mDisplay;
	// This is static, so every ImageHelper shares one list, and cancelTasks on any instance
	// cancels the tasks of all of them. Tasks are added on the caller's thread and removed in
	// onPostExecute or onCancelled.
	private static List<ImageAsyncTask> mTasks = null;
	// -1 means no placeholder: getBitmapByResId returns null for it, so the AsyncDrawable carries
	// a null bitmap.
	private int mDefaultImageResId = -1;
	// 0, the default, means no error image is set when a load fails.
	private int mErrorImageResId;
	// Used by the overloads that take no width and height; the size also becomes part of the
	// memory-cache key.
	private int mImageWidth = 400;
	private int mImageHeight = 400;

	public ImageHelper(Context context)
	{
		// The first instance creates the static list and later instances reuse it.
		if (mTasks == null)
		{
			mTasks = new ArrayList<ImageAsyncTask>();
		}

		mContext = context;
		mDisplay = MobileHelper.getDisplayMetrics(context);
	}

	// Only ImageAsyncTask instances from displayImage are in the list; ImageLoadTask instances
	// from loadImage are never added, so they are not cancelled here. cancel(true) makes
	// onCancelled run instead of onPostExecute, and onCancelled removes the task.
	public void cancelTasks()
	{
		if (mTasks != null)
		{
			for (ImageAsyncTask task : mTasks)
			{
				task.cancel(true);
			}
		}
	}

	public void setImageCacheDir(String dir)
	{
		// Delegates to the disk-cache singleton, so the directory applies to every instance.
		ImageDiskCache.getInstance(mContext).setImageCacheDir(dir);
	}

	public ImageHelper setDefaultImageResId(int defaultImageResId)
	{
		mDefaultImageResId = defaultImageResId;
		return this;
	}

	public ImageHelper setErrorImageResId(int errorImageResId)
	{
		mErrorImageResId = errorImageResId;
		return this;
	}

	private Bitmap getBitmapByResId(int imageResId)
	{
		// Decodes the resource with 300 by 300 passed as bounds to BitmapHelper; the sentinel -1
		// yields null.
		return imageResId != -1 ? BitmapHelper.getBitmap(mContext.getResources(), imageResId, 300, 300) : null;
	}

	public ImageHelper setImageSize(int width, int height)
	{
		mImageWidth = width;
		mImageHeight = height;
		return this;
	}

	// The overloads fill missing arguments from the instance defaults and pass a null listener
	// when none is given.
	public void displayImage(ImageView imageView, String imageUrl)
	{
		displayImage(imageView, imageUrl, mImageWidth, mImageHeight, mDefaultImageResId, null);
	}

	public void displayImage(ImageView imageView, String imageUrl, OnImageLoadListener listener)
	{
		displayImage(imageView, imageUrl, mImageWidth, mImageHeight, mDefaultImageResId, listener);
	}

	public void displayImage(ImageView imageView, String imageUrl, int imagePlaceResId)
	{
		displayImage(imageView, imageUrl, mImageWidth, mImageHeight, imagePlaceResId, null);
	}

	public void displayImage(ImageView imageView, String imageUrl, int imagePlaceResId, OnImageLoadListener listener)
	{
		displayImage(imageView, imageUrl, mImageWidth, mImageHeight, imagePlaceResId, listener);
	}

	public void displayImage(ImageView imageView, String imageUrl, int width, int height)
	{
		displayImage(imageView, imageUrl, width, height, mDefaultImageResId, null);
	}

	public void displayImage(ImageView imageView, String imageUrl, int width, int height, int imagePlaceResId)
	{
		displayImage(imageView, imageUrl, width, height, imagePlaceResId, null);
	}

	public void displayImage(ImageView imageView, String imageUrl, int width, int height, int imagePlaceResId, OnImageLoadListener listener)
	{
		// 无效参数不处理
		if (StrHelper.isEmpty(imageUrl) || imageView == null)
		{
			return;
		}

		// 从最后一个"http://"开始截取地址
		String OK_imageUrl = imageUrl;
		if (imageUrl.lastIndexOf("http://") != -1)
		{
			OK_imageUrl = imageUrl.substring(imageUrl.lastIndexOf("http://"), imageUrl.length());
		}

		// 从内存中获取Bitmap
		String memoryCacheKey = getMemoryCacheKey(OK_imageUrl, width, height);
		Bitmap bitmap = ImageMemoryCache.getInstance().getBitmapFromMemCache(memoryCacheKey);

		if (bitmap != null)
		{
			LogHelper.e(TAG, "获取缓存->" + OK_imageUrl);
			imageView.setImageBitmap(bitmap);
			// On a memory hit the listener is called before displayImage returns.
			imageLoadListener(OK_imageUrl, bitmap, listener);
		}
		else if (cancelPotentialWork(OK_imageUrl, imageView))
		{
			// Reached only when cancelPotentialWork found no running task in this view for the
			// same URL. The AsyncDrawable is set before execute, so getImageAsyncTask can find the
			// task from the view while it runs.
			ImageAsyncTask task = new ImageAsyncTask(imageView);
			AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), getBitmapByResId(imagePlaceResId), task);
			imageView.setImageDrawable(asyncDrawable);
			// 开启异步加载网络图片后显示
			task.execute(OK_imageUrl, memoryCacheKey, width, height, listener);
			// The task stays in the list until onPostExecute or onCancelled removes it.
			mTasks.add(task);
		}
	}

	// Same URL trimming and cache lookup as displayImage, but with no view there is no
	// placeholder, no duplicate check and no cancelling, and the task is not tracked in mTasks.
	public void loadImage(String imageUrl, int width, int height, OnImageLoadListener listener)
	{
		// 无效参数不处理
		if (StrHelper.isEmpty(imageUrl))
		{
			return;
		}

		// 从最后一个"http://"开始截取地址
		String OK_imageUrl = imageUrl;
		if (imageUrl.lastIndexOf("http://") != -1)
		{
			OK_imageUrl = imageUrl.substring(imageUrl.lastIndexOf("http://"), imageUrl.length());
		}

		// 从内存中获取Bitmap
		String memoryCacheKey = getMemoryCacheKey(OK_imageUrl, width, height);
		Bitmap bitmap = ImageMemoryCache.getInstance().getBitmapFromMemCache(memoryCacheKey);

		if (bitmap != null)
		{
			LogHelper.e(TAG, "获取缓存->" + OK_imageUrl);
			imageLoadListener(OK_imageUrl, bitmap, listener);
		}
		else
		{
			ImageLoadTask task = new ImageLoadTask();
			task.execute(OK_imageUrl, memoryCacheKey, width, height, listener);
		}
	}

	private void imageLoadListener(String imageUrl, Bitmap bitmap, OnImageLoadListener listener)
	{
		// A failed load (no bitmap) is reported through onLoadingFailed. onLoadingStarted is never
		// called from this class.
		if (listener != null && bitmap == null)
		{
			listener.onLoadingFailed(imageUrl, FailReason.IO_ERROR);
		}
		else if (listener != null)
		{
			// Example: a display 1080 pixels wide and a 540 by 300 bitmap give a ratio of 2.0 and
			// a scaled height of 600.
			float radioWidth = (float) mDisplay.widthPixels / bitmap.getWidth();
			float inSreenHeight = (float) bitmap.getHeight() * radioWidth;
			// The listener gets the disk-cache file path for the URL even when the bitmap came
			// from memory.
			File file = ImageDiskCache.getInstance(mContext).getUrlToFile(imageUrl);
			listener.onLoadingComplete(file.getPath(), bitmap.getWidth(), bitmap.getHeight(), (int) inSreenHeight);
		}
	}

	private void showAnimation(ImageView imageView)
	{
		// 设定显示动画
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		// Fades from 10% to full opacity over 300 ms; clearAnimation first stops any fade still
		// running on the view.
		alpha.setDuration(300);
		imageView.clearAnimation();
		imageView.startAnimation(alpha);
	}

	private String getMemoryCacheKey(String imageUrl, int width, int height)
	{
		// Width 400 and height 300 give "url_400x300".
		return new StringBuilder(imageUrl).append("_").append(width).append("x").append(height).toString();
	}

	// Returns null for a null view, for a drawable that is not an AsyncDrawable (such as a
	// finished bitmap), or when the weakly held task has been collected.
	private ImageAsyncTask getImageAsyncTask(ImageView imageView)
	{
		if (imageView != null)
		{
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable)
			{
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getImageAsyncTask();
			}
		}

		return null;
	}

	// Returns true when a new task should start. Only the URL is compared, not the size. A task
	// loading another URL is cancelled, as is one whose imageUrl is still null because
	// doInBackground has not yet run. A task already loading the same URL keeps the view and the
	// result is false.
	private boolean cancelPotentialWork(String imageUrl, ImageView imageView)
	{
		boolean result = true;
		final ImageAsyncTask bitmapWorkerTask = getImageAsyncTask(imageView);
		if (bitmapWorkerTask != null)
		{
			final String imageUrlWork = bitmapWorkerTask.imageUrl;
			if (imageUrlWork == null || !imageUrlWork.equals(imageUrl))
			{
				bitmapWorkerTask.cancel(true);
			}
			else
			{
				result = false;
			}
		}

		return result;
	}

	// Of these values, only IO_ERROR is passed by this class.
	public static enum FailReason
	{
		/** Input/output error */
		IO_ERROR,
		/** Image decoding failed */
		DECODING_ERROR,
		/** Network is denied to request image */
		NETWORK_DENIED,
		/** Out of memory error */
		OUT_OF_MEMORY,
		/** Unknown error */
		UNKNOWN
	}

	// Loads one bitmap for one view. Its public fields are filled from the execute arguments
	// inside doInBackground, so they stay null or 0 until the background run starts.
	class ImageAsyncTask extends AsyncTask<Object, Void, Bitmap>
	{
		public String imageUrl;

		public String memoryCacheKey;

		public int width = 0;

		public int height = 0;

		/**
		 * 图像信息监听
		 */

		public OnImageLoadListener listener;

		/**
		 * 指向目标ImageView的弱引用，避免任务持有已回收的视图
		 */
		private final WeakReference<ImageView> imageViewReference;

		public ImageAsyncTask(ImageView imageView)
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Object... params)
		{
			// The argument order matches the execute call: URL, cache key, width, height,
			// listener. Width and height arrive as boxed Integers and are parsed through toString.
			imageUrl = params[0].toString();
			memoryCacheKey = params[1].toString();
			width = Integer.parseInt(params[2].toString());
			height = Integer.parseInt(params[3].toString());
			listener = (OnImageLoadListener) params[4];
			Bitmap bitmap = ImageDiskCache.getInstance(mContext).getBitmap(imageUrl, width, height);
			if (bitmap == null)
			{
				Log.d(TAG, "获取网络:" + imageUrl);
				bitmap = loadBitmap(imageUrl);
			}
			else
			{
				Log.d(TAG, "获取本地:" + imageUrl);
			}
			// The result is stored under the sized key even when it came from the network decode,
			// which uses 1024 by 768 bounds.
			ImageMemoryCache.getInstance().addBitmapToMemoryCache(memoryCacheKey, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// A cancelled task shows nothing and calls no listener, because the failure branch
			// also checks isCancelled.
			if (isCancelled())
			{
				bitmap = null;
			}

			if (imageViewReference != null && bitmap != null)
			{
				final ImageView imageView = imageViewReference.get();
				final ImageAsyncTask imageAsyncTask = getImageAsyncTask(imageView);
				// If a newer displayImage call has put another task's drawable into the view, this
				// late result is dropped.
				if (imageAsyncTask == this && imageView != null)
				{
					showAnimation(imageView);
					imageView.setImageBitmap(bitmap);
					imageLoadListener(imageAsyncTask.imageUrl, bitmap, imageAsyncTask.listener);
				}
			}
			else if (imageViewReference != null && !isCancelled())
			{
				final ImageView imageView = imageViewReference.get();
				if (imageView != null && getImageAsyncTask(imageView) == this)
				{
					if (mErrorImageResId != 0)
					{
						imageView.setImageResource(mErrorImageResId);
					}
					imageLoadListener(imageUrl, null, listener);
				}
			}

			// Runs on every completion path, so finished tasks leave the shared list.
			if (mTasks != null)
			{
				mTasks.remove(this);
			}
		}

		@Override
		protected void onCancelled()
		{
			if (mTasks != null)
			{
				mTasks.remove(this);
			}
		}

		public Bitmap loadBitmap(String imageUrl)
		{
			// Downloads into the disk-cache file for the URL, then decodes with 1024 by 768 bounds
			// regardless of the requested size; any exception leaves null, which leads to the
			// failure path.
			File fileCache = ImageDiskCache.getInstance(mContext).getUrlToFile(imageUrl);
			Bitmap bitmap = null;
			try
			{
				HttpHelper.download(imageUrl, fileCache);
				bitmap = BitmapHelper.getBitmap(fileCache, 1024, 768);
			}
			catch (Exception e)
			{
				LogHelper.e(TAG, "无法下载->" + imageUrl);
			}
			return bitmap;
		}
	}

	// View-less variant that wraps the bitmap together with its URL and listener in a NewBitmap
	// for onPostExecute.
	class ImageLoadTask extends AsyncTask<Object, Void, NewBitmap>
	{
		public String imageUrl;

		public String memoryCacheKey;

		public int width = 0;

		public int height = 0;

		/**
		 * 图像信息监听
		 */

		public OnImageLoadListener listener;

		public ImageLoadTask()
		{
		}

		@Override
		protected NewBitmap doInBackground(Object... params)
		{
			imageUrl = params[0].toString();
			memoryCacheKey = params[1].toString();
			width = Integer.parseInt(params[2].toString());
			height = Integer.parseInt(params[3].toString());
			listener = (OnImageLoadListener) params[4];
			Bitmap bitmap = ImageDiskCache.getInstance(mContext).getBitmap(imageUrl, width, height);
			if (bitmap == null)
			{
				Log.d(TAG, "获取网络:" + imageUrl);
				bitmap = loadBitmap(imageUrl);
			}
			else
			{
				Log.d(TAG, "获取本地:" + imageUrl);
			}
			ImageMemoryCache.getInstance().addBitmapToMemoryCache(memoryCacheKey, bitmap);
			return new NewBitmap(imageUrl, bitmap, listener);
		}

		@Override
		protected void onPostExecute(NewBitmap newBitmap)
		{
			if (isCancelled())
			{
				newBitmap = null;
			}

			// A NewBitmap with a null bitmap still reaches imageLoadListener, which then reports
			// onLoadingFailed.
			if (newBitmap != null)
			{
				imageLoadListener(newBitmap.imageUrl, newBitmap.bitmap, newBitmap.listener);
			}
		}

		/**
		 * Same download-then-decode steps as ImageAsyncTask.loadBitmap, returning null on any
		 * exception.
		 */
		public Bitmap loadBitmap(String imageUrl)
		{
			File fileCache = ImageDiskCache.getInstance(mContext).getUrlToFile(imageUrl);
			Bitmap bitmap = null;
			try
			{
				HttpHelper.download(imageUrl, fileCache);
				bitmap = BitmapHelper.getBitmap(fileCache, 1024, 768);
			}
			catch (Exception e)
			{
				LogHelper.e(TAG, "无法下载->" + imageUrl);
			}
			return bitmap;
		}
	}

	// Carries the result together with its URL and listener from doInBackground to onPostExecute.
	class NewBitmap
	{
		public String imageUrl;
		public Bitmap bitmap;
		public OnImageLoadListener listener;

		public NewBitmap(String imageUrl, Bitmap bitmap, OnImageLoadListener listener)
		{
			this.imageUrl = imageUrl;
			this.bitmap = bitmap;
			this.listener = listener;
		}
	}

	/**
	 * A fake Drawable that will be attached to the imageView while the download
	 * is in progress.
	 * 
	 * <p>
	 * Contains a reference to the actual download task, so that a download task
	 * can be stopped if a new binding is required, and makes sure that only the
	 * last started download process can bind its result, independently of the
	 * download finish order.
	 * </p>
	 */
	public static class AsyncDrawable extends BitmapDrawable
	{
		/**
		 * The link is weak, so the drawable does not keep the task alive; once the task is
		 * collected, getImageAsyncTask returns null and the view counts as having no task.
		 */
		private final WeakReference<ImageAsyncTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, ImageAsyncTask imageAsyncTask)
		{
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<ImageAsyncTask>(imageAsyncTask);
		}

		public ImageAsyncTask getImageAsyncTask()
		{
			return bitmapWorkerTaskReference.get();
		}
	}
}
