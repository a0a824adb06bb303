/*
 * Wraps android.util.Log so that every call does nothing unless the static LOGGING_ENABLED switch
 * is true. Debug and verbose calls also check Log.isLoggable for the tag. makeLogTag builds tags
 * with a fixed prefix and keeps them at 23 characters or fewer.
 */
package com.zalvalio.wjl.utils;

import android.util.Log;

public class LogUtils {
	private static final String LOG_PREFIX = "QTCV_";
	private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
	private static final int MAX_LOG_TAG_LENGTH = 23;
	private static String TAG = "Always";
	/**
	 * Public and mutable, and false by default, so nothing is logged until a caller turns it on.
	 */
	public static boolean LOGGING_ENABLED = false;

	public static String makeLogTag(String str) {
		// A name longer than 18 characters is cut to 17, so a 20-character name gives a
		// 22-character tag, while an 18-character name is kept whole and gives a tag of 23.
		if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
			return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
		}

		return LOG_PREFIX + str;
	}

	/**
	 * Don't use this when obfuscating class names!
	 */
	public static String makeLogTag(Class cls) {
		// The tag comes from the class's simple name, so renaming the class changes the tag.
		return makeLogTag(cls.getSimpleName());
	}

	public static void LOGD(final String tag, String message) {

		if (LOGGING_ENABLED && Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, message);
		}
	}

	public static void LOGD(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED && Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, message, cause);
		}
	}

	public static void LOGV(final String tag, String message) {
		if (LOGGING_ENABLED && Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, message);
		}
	}

	public static void LOGV(final String tag, String message, Throwable cause) {
		if (LOGGING_ENABLED && Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, message, cause);
		}
	}

	/**
	 * Uses the fixed tag "Always" instead of a caller-supplied tag.
	 */
	public static void LOGI(String message) {

		if (LOGGING_ENABLED) {
			Log.i(TAG, message);
		}
	}

	public static void LOGW(final String tag, String message) {

		if (LOGGING_ENABLED) {
			Log.w(tag, message);
		}
	}

	public static void LOGW(final String tag, String message, Throwable cause) {

		if (LOGGING_ENABLED) {
			Log.w(tag, message, cause);
		}
	}

	public static void LOGE(final String tag, String message) {

		if (LOGGING_ENABLED) {
			Log.e(tag, message);
		}
	}

	/**
	 * This overload always logs under the fixed tag "Debug:".
	 */
	public static void LOGE(String message) {
		if (LOGGING_ENABLED) {
			Log.e("Debug:", message);
		}
	}

	public static void LOGE(final String tag, String message, Throwable cause) {

		if (LOGGING_ENABLED) {
			Log.e(tag, message, cause);
		}
	}

	/**
	 * The private constructor prevents instances, because every member is static.
	 */
	private LogUtils() {
	}
}
