/*
 * Resolves a picked Uri to a file path. Document Uris from the external-storage, downloads and
 * media providers are mapped to a path or to a MediaStore query. Plain content Uris are queried
 * for their DATA column through getColumn, and file Uris return their own path. Every case that
 * finds nothing returns null rather than throwing.
 */
package Fast.Helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 媒体库: file paths from content, document and file Uris picked in the gallery.
 */
public class MediaStoreHelper {

	/** Uri转本地文件路径;找不到时返回null */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) return null;
		// Document Uris exist only from API 19, so older devices go straight to the scheme checks.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(activity, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The id is split at colons, and only split[1] (the text after the first colon, up
				// to any second one) is appended to the external storage root; split[0] is not
				// used.
				return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// An id starting with "raw:" already carries a file path after the prefix.
				if (docId.startsWith("raw:")) return docId.substring(4);
				try {
					// Otherwise the id must be numeric; a non-numeric id returns null.
					Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getColumn(activity, content, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// The prefix picks the table, and any prefix other than video or audio falls back
				// to images.
				Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// split[1] is the row id, matched against the _id column.
				return getColumn(activity, content, "_id=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) return getColumn(activity, uri, null, null);
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		return null;
	}

	private static String getColumn(Activity activity, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
			// Only the DATA column of the first row is returned.
			if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
		} catch (Exception e) {
		} finally {
			// The cursor is closed in every case, including when the query throws.
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/** 视频缩略图 */
	public static Bitmap getVideoThumbnail(String path) {
		// ThumbnailUtils returns null when no frame can be decoded, so the result may be null.
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
