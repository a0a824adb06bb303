/*
 * Static reads and writes of one private preferences file. Every call opens the file by name, so
 * this class holds no state. Missing keys read as an empty string for the city and as true for
 * notices.
 */
package com.zalvalio.utils;

import Fast.Helper.AddressHelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in SharedPreferences: the chosen or located city (name and its code from the
 * address list) and whether push notices are on (on until switched off).
 */
public class ShareperferencesUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("TaoGongWang", Context.MODE_PRIVATE);
	}

	public static String getCity_name(Context context) {
		return sp(context).getString("city_name", "");
	}

	public static String getCity_code(Context context) {
		return sp(context).getString("city_code", "");
	}

	/** Saves the city name and the code of the matching city of the address list ("" if none). */
	public static void updataCity(Context context, String name) {
		AddressHelper.City city = AddressHelper.getCityByName(name);
		// Both keys are written in one edit, so name and code always change together; apply()
		// commits in the background, and reads made afterwards already see the new values.
		sp(context).edit().putString("city_name", name).putString("city_code", city == null ? "" : city.code).apply();
	}

	public static boolean getNotifiState(Context context) {
		return sp(context).getBoolean("notifi_state", true);
	}

	public static void updataNotifiState(Context context, boolean state) {
		sp(context).edit().putBoolean("notifi_state", state).apply();
	}
}
