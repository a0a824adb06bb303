/*
 * Loads a text resource through Class.getResourceAsStream and returns it as lines or as one
 * string. Any failure is logged, and the whole-text call gives "" where the line call gives null.
 */
package Fast.Helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads text files packed beside a class (cls.getResourceAsStream(file), i.e. a resource in the class's
 * package), so no Context is needed.
 */
public class AssetsHelper {
	private static final String TAG = "AssetsHelper";

	/** 读取整个文件;找不到或读取失败时返回"" */
	public static String getFromAssets(Class<?> cls, String file, String charset) {
		List<String> lines = getListFromAssets(cls, file, charset);
		if (lines == null) return "";
		StringBuilder sb = new StringBuilder();
		// Every line gets a trailing '\n': "a\nb" comes back as "a\nb\n", and an empty file gives
		// "".
		for (String line : lines) sb.append(line).append('\n');
		return sb.toString();
	}

	/** 按行读取文件;找不到或读取失败时返回null */
	public static List<String> getListFromAssets(Class<?> cls, String file, String charset) {
		// A name without a leading '/' resolves in cls's package, and one with '/' from the
		// classpath root.
		InputStream in = cls.getResourceAsStream(file);
		if (in == null) {
			Log.e(TAG, "not found: " + file);
			return null;
		}
		try {
			// An unknown charset name throws here, which is caught below and gives null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) lines.add(line);
			reader.close();
			return lines;
		} catch (Exception e) {
			Log.e(TAG, file + "->" + e.getMessage());
			return null;
		}
	}
}
