/*
 * Splits a millisecond timestamp into year, month and day integers using the default time zone.
 */
package com.zalvalio.wjl.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

	public static int[] formementYMD(long time) {
		int[] date = new int[3];

		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdfM = new SimpleDateFormat("MM");
		SimpleDateFormat sdfD = new SimpleDateFormat("dd");

		Date d = new Date(time);
		String y = sdfY.format(d);
		String m = sdfM.format(d);
		String ds = sdfD.format(d);
		date[0] = Integer.parseInt(y);
		// The month is 1-based because "MM" gives "01" to "12", so March parses from "03" to 3.
		date[1] = Integer.parseInt(m);
		date[2] = Integer.parseInt(ds);
		// Logs only the array's identity string, not its values.
		LogUtils.LOGI(date.toString());
		return date;
	}

}
