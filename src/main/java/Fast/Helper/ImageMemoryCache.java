/*
 * A process-wide singleton around an LruCache of bitmaps, with its capacity and entry sizes both
 * measured in kilobytes.
 */
package Fast.Helper;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存: an LRU cache of bitmaps sized to an eighth of the heap; the memory counterpart of
 * ImageDiskCache.
 */
public class ImageMemoryCache {
	private static ImageMemoryCache instance = null;
	private final LruCache<String, Bitmap> mCache;

	private ImageMemoryCache() {
		// For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB of cache.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so that tiny bitmaps still count against the limit; the unit must
				// match the capacity's kilobytes.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) instance = new ImageMemoryCache();
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : mCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept, not replaced; the get also marks it as recently used.
		if (key != null && bitmap != null && mCache.get(key) == null) mCache.put(key, bitmap);
	}
}
