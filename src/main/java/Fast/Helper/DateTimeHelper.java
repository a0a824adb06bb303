/*
 * Formats and parses dates with SimpleDateFormat in the default locale, turns a millisecond count
 * into clock text, and gives the number of days in a month. Each method builds its own formatter
 * or Calendar, so the calls share no state.
 */
package Fast.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间
 */
public class DateTimeHelper {

	public static String formatDateToStr(Date date, String fmt) {
		return new SimpleDateFormat(fmt, Locale.getDefault()).format(date);
	}

	/** 解析 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd" */
	public static Date formatStrToDate(String str) throws ParseException {
		String s = str.trim();
		// The trimmed length picks the pattern: a full date-time of 19 characters is over 16 and
		// takes the seconds pattern, 16 characters take the minutes pattern, and 10 or fewer take
		// the date-only pattern.
		String fmt = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(fmt, Locale.getDefault()).parse(s);
	}

	/** 毫秒转 "HH:mm:ss.ff" (ff为百分之一秒) */
	public static String formatLongToHH_MM_SS_FF(long ms) {
		if (ms < 0) ms = 0;
		// Negative input is clamped to zero, and hours are not wrapped at 24: 90061234 ms gives
		// 25:01:01.23.
		return String.format(Locale.US, "%02d:%02d:%02d.%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms / 10 % 100);
	}

	/** 某年某月(1-12)的天数 */
	public static int toDaysCount(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only the year, month and day 1 are set; the
		// month is shifted to Calendar's zero-based form, so February of a leap year gives 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
