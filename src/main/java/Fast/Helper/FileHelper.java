/*
 * Small file-system utilities: create a directory tree, sum and format the bytes under a path,
 * delete a tree, and make file names. A name is either random (time plus a random number) or fixed
 * from a URL (its last path segment, or an MD5 hex digest used as a cache name). The directory
 * walks recurse through getFolderSize and deleteFolderFile.
 */
package Fast.Helper;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 文件与目录
 */
public class FileHelper {

	/** 创建目录(含上级目录),返回该目录 */
	public static File MkDirs(String dir) {
		File file = new File(dir);
		if (!file.exists()) file.mkdirs();
		return file;
	}

	/** 目录(或文件)占用的字节数 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) return 0;
		if (file.isFile()) return file.length();
		long size = 0;
		File[] list = file.listFiles();
		// listFiles gives null for a directory it cannot read, which then counts as 0 bytes.
		if (list != null) for (File f : list) size += getFolderSize(f);
		return size;
	}

	/** 字节数转 "12.50KB" 这样的文字 */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB: 12800 bytes gives
		// 12.5, shown as "12.50KB", and anything larger than that unit stays in TB.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new DecimalFormat("0.00").format(size) + units[i];
	}

	/** 删除目录下所有文件;deleteThisPath为true时连目录本身一起删除 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		if (!file.exists()) return;
		File[] list = file.listFiles();
		// Children are deleted first because File.delete removes a directory only when it is
		// empty; each child directory is removed together with its contents.
		if (list != null) for (File f : list) deleteFolderFile(f.getPath(), true);
		// A plain file passed in is deleted even when deleteThisPath is false.
		if (deleteThisPath || file.isFile()) file.delete();
	}

	/** 时间加随机数的文件名(不含扩展名) */
	public static String getRndName() {
		// The random part is 0 to 9999 with no zero padding, so the length of the name varies.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + new Random().nextInt(10000);
	}

	/** url路径的最后一段(不含参数),如 http://a/b/app.apk?v=2 得到 app.apk */
	public static String getUrlToFileName(String url) {
		// Splitting on ? or # drops the query and fragment; a path with no slash is returned
		// whole.
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 由url得到固定的缓存文件名(url的MD5) */
	public static String getUrlToTempFileName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each digest byte is masked to 0-255 and written as two lowercase hex digits, giving
			// 32 characters for MD5.
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("utf-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the decimal String hashCode,
			// which can be negative.
			return String.valueOf(url.hashCode());
		}
	}
}
