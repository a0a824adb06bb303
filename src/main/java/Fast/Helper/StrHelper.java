/*
 * Static string utilities with no state. They include a tokenizer that trims and drops empty
 * pieces, and extension and prefix tests built on that tokenizer over fixed comma-separated lists.
 * There are also regex validators and lenient number parsers that fall back to a default instead
 * of throwing. isEmpty is shared by the tokenizer and other callers, and it treats the literal
 * text "null" as empty.
 */
package Fast.Helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 字符串相关帮助类
 */
public class StrHelper {

	private static final String mVideoFmt = "mp4,mkv,avi,3gp,rmvb,mov,flv";// 视频扩展名
	private static final String mImageFmt = "png,jpg,jpeg,gif";// 图片扩展名
	private static final String mHttpFmt = "http:,https:";// http前缀

	/*
	 * 分割出数组
	 */
	public static String[] splitToArray(String str, String strSplit) {
		ArrayList<String> list = splitToList(str, strSplit);
		String[] strs = new String[list.size()];
		return list.toArray(strs);
	}

	/*
	 * 分割出list
	 */
	public static ArrayList<String> splitToList(String str, String strSplit) {
		ArrayList<String> list = new ArrayList<String>();
		int startIndex = 0; // 开始索引位置
		while (true) {
			boolean bEnd = false;
			// 查找分割字符串
			String strValue = "";
			// Searches for the separator as plain text, not a regex. Each piece is trimmed and
			// kept only if isEmpty says it is not empty; for example "a, ,b,," split on "," gives
			// ["a", "b"].
			int endIndex = str.indexOf(strSplit, startIndex);
			if (endIndex != -1) // 中间分割
				strValue = str.substring(startIndex, endIndex).trim();
			else { // 最后 没发现
				strValue = str.substring(startIndex).trim();
				bEnd = true;
			}
			if (!isEmpty(strValue))// 不为空
				list.add(strValue);
			if (bEnd) // 结束了
				break;

			// Continues just past the separator; for "a,b" split on "," the second search starts
			// at index 2.
			startIndex = endIndex + Math.max(strSplit.length(), 1);
		}
		return list;
	}

	/**
	 * 是否视频格式
	 * 
	 * @return
	 */
	public static boolean isVideoFmt(String fmt) {
		boolean bFlag = false;

		String[] video = splitToArray(mVideoFmt, ",");
		for (String temp : video) {
			// The extension may appear anywhere, not only at the end, so "a.mp4.txt" counts as
			// video. The check is case-sensitive, so ".MP4" does not match.
			if (fmt.indexOf("." + temp) != -1 && !isEmpty(temp)) {
				bFlag = true;
				break;
			}
		}

		return bFlag;
	}

	/**
	 * 是否图片格式
	 * 
	 * @return
	 */
	public static boolean isImageFmt(String fmt) {
		boolean bFlag = false;

		String[] video = splitToArray(mImageFmt, ",");
		for (String temp : video) {
			if (fmt.indexOf("." + temp) != -1 && !isEmpty(temp)) {
				bFlag = true;
				break;
			}
		}

		return bFlag;
	}

	/**
	 * 是否包含http前缀
	 * 
	 * @return
	 */
	public static boolean isHttp(String fmt) {
		boolean bFlag = false;

		String[] video = splitToArray(mHttpFmt, ",");
		for (String temp : video) {
			// True when "http:" or "https:" appears anywhere in the text, not only at the start.
			if (fmt.indexOf(temp) != -1 && !isEmpty(temp)) {
				bFlag = true;
				break;
			}
		}

		return bFlag;
	}

	/*
	 * 是否email
	 */
	public static boolean isEmail(String email) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// matches() requires the whole string to fit: word characters with optional parts joined
		// by -, + or ., then @, then a domain containing at least one dot.
		p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		m = p.matcher(email);
		b = m.matches();
		return b;
	}

	/*
	 * 是否手机号码
	 */
	public static boolean isMobile(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/*
	 * 是否只由数字组成
	 */
	public static boolean isInt(String value) {
		// The * quantifier also accepts the empty string, and no sign is allowed, so "-1" returns
		// false.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(value);
		return m.matches();
	}

	/*
	 * 是否为单个字母
	 */
	public static boolean isAbcd(String value) {
		Pattern p = Pattern.compile("[a-zA-Z]");
		Matcher m = p.matcher(value);
		return m.matches();
	}

	/*
	 * 是否为单个中文字符
	 */
	public static boolean isChina(String value) {
		// Accepts exactly one character in the range U+4E00 to U+9FA5.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(value);
		return m.matches();
	}

	/**
	 * 为空或“” 返回true
	 * */
	public static boolean isEmpty(String value) {
		// Trims before comparing, so "  ", "null" and " null " all count as empty; splitToList
		// relies on this to drop blank pieces.
		return value == null || "".equals(value) || "null".equals(value)
				|| "".equals(value.trim()) || "null".equals(value.trim());
	}

	/**
	 * String转BigDecimal
	 * */
	public static BigDecimal toDecimal(String value, int point) {
		// Rounds HALF_UP, so "2.345" at 2 places gives 2.35. Non-numeric text makes the BigDecimal
		// constructor throw NumberFormatException.
		return new BigDecimal(value).setScale(point, BigDecimal.ROUND_HALF_UP);// 四舍五入
	}

	/**
	 * float转BigDecimal
	 * */
	public static BigDecimal toDecimal(float value, int point) {
		// The BigDecimal constructor keeps the exact binary value, so 2.675 rounds to 2.67 because
		// its stored value lies just below 2.675.
		return new BigDecimal(value).setScale(point, BigDecimal.ROUND_HALF_UP);// 四舍五入
	}

	/**
	 * double转BigDecimal
	 * */
	public static BigDecimal toDecimal(double value, int point) {
		return new BigDecimal(value).setScale(point, BigDecimal.ROUND_HALF_UP);// 四舍五入
	}

	/*
	 * 转换成字符串数组
	 */
	public static String[] toStrArray(String str, String split, int cnt) {

		// Always returns exactly cnt entries: missing positions become empty strings and extra
		// pieces are dropped. For example "a,b" with cnt 3 gives ["a","b",""].
		String[] strings = new String[cnt];
		String[] tempStrs = splitToArray(str, split);

		for (int i = 0; i < cnt; i++) {
			try {
				strings[i] = tempStrs[i];
			} catch (Exception e) {
				strings[i] = "";
			}
		}
		return strings;
	}

	/*
	 * 转整形数组
	 */
	public static int[] toIntArray(String str, String split, int cnt) {

		int[] nVal = new int[cnt];
		// Unlike toStrArray, this uses String.split, so the separator is a regular expression and
		// empty pieces are kept. Unparsable or missing entries become 0, so "1,x" with cnt 3 gives
		// [1,0,0].
		String[] temp = str.split(split);

		for (int i = 0; i < cnt; i++) {
			try {
				nVal[i] = toInt(temp[i], 0);
			} catch (Exception e) {
				nVal[i] = 0;
			}
		}
		return nVal;
	}

	/*
	 * String转int
	 */
	public static int toInt(Object str, int defvalue) {
		int nVal = defvalue;
		try {
			// Any failure, including a null argument, leaves the default in place.
			// Integer.parseInt rejects surrounding spaces, so " 5" yields the default.
			nVal = Integer.parseInt(str.toString());
		} catch (Exception e) {

		}
		return nVal;
	}

	/*
	 * String转long
	 */
	public static long toLong(Object str, int defvalue) {
		// The int default is widened to long, with the same catch-all fallback as toInt.
		long nVal = defvalue;
		try {
			nVal = Long.parseLong(str.toString());
		} catch (Exception e) {

		}
		return nVal;
	}

	/*
	 * String转double
	 */
	public static double toDouble(Object str, int defvalue) {
		double nVal = defvalue;
		try {
			nVal = Double.parseDouble(str.toString());
		} catch (Exception e) {

		}
		return nVal;
	}

	/*
	 * String转float
	 */
	public static float toFloat(Object str, int defvalue) {
		float nVal = defvalue;
		try {
			nVal = Float.parseFloat(str.toString());
		} catch (Exception e) {

		}
		return nVal;
	}

	/**
	 * String转boolean
	 * */
	public static boolean toBool(String str) {
		boolean bVal = false;
		try {
			// parseBoolean does not throw. Only "true" in any letter case gives true, and null
			// gives false.
			bVal = Boolean.parseBoolean(str);
		} catch (Exception e) {

		}
		return bVal;
	}
}
