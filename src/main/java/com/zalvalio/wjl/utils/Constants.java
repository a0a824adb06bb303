/*
 * Holds the server base URL, read from the app.url system property with a fallback, plus endpoints
 * built from it.
 */
package com.zalvalio.wjl.utils;

public class Constants {

	public static String url = System.getProperty("app.url", "http://203.0.113.10");

	/**
	 * These are built once, when the class loads, so reassigning url later does not change them.
	 */
	public static String Comment_url = url + "/User/addComment";
	public static String Zan_url = url + "/User/optnTpZan";
	public static String Zan_cancel_url = url + "/User/delZan";
	public static String Send_Topic_url = url + "/User/addTopic";

	public static String Update_info_url = url + "/User/updateUserInfo";

}
