/*
 * Prepares server values for display. isNull treats null, or text that StrHelper counts as empty,
 * as missing. formatDateTime turns a parsed time into a short label relative to today, and
 * splitString breaks a comma list into items.
 */
package com.zalvalio.wjl.utils;

import Fast.Helper.StrHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small checks and text helpers shared by the screens.
 */
public class FastUtils {

	/** null, blank text or the text "null" (a JSON null) counts as empty; any number is not. */
	public static boolean isNull(Object o) {
		return o == null || StrHelper.isEmpty(o.toString());
	}

	/**
	 * Shows a server time "yyyy-MM-dd HH:mm[:ss]" as "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" (this
	 * year) or "yyyy-MM-dd HH:mm"; other text comes back as it is.
	 */
	public static String formatDateTime(String time) {
		if (isNull(time)) {
			return "";
		}
		Date date;
		try {
			// parse(String) reads from the start of the text and ignores anything after the
			// minutes, so a seconds part is accepted and dropped. Text that does not begin with a
			// date throws, and that text is returned unchanged.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
		}
		// Both calendars are in the same year here, so this counts calendar days. A time on day 61
		// seen on day 62 gives 1, shown as yesterday. A later time gives a negative number and
		// falls through to the month-day form.
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天 " + hm;
		}
		if (days == 1) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/** Splits a comma list such as the picture paths "a.jpg,b.jpg"; null gives no items. */
	public static String[] splitString(String text) {
		// A comma has no special meaning in the split pattern. Trailing empty items are dropped,
		// so "a.jpg," gives one item.
		return text == null ? new String[0] : text.split(",");
	}
}
