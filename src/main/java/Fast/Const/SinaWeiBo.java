/*
 * Holds the Weibo app key and redirect URL as static values fixed at class load and returned
 * through instance getters.
 */
package Fast.Const;

/**
 * SinaWeiBo <br><br>
 * <font color="red">Attention:<br>
 * 1) The app has no Weibo app key or redirect URL, so both are empty.<br>
 * </font>
 * <br>
 */
public class SinaWeiBo {
	private static String APP_KEY = "";
	private static String REDIRECT_URL = "";

	public String getApp_KEY() {
		return APP_KEY;
	}

	public String getRedirect_URL() {
		return REDIRECT_URL;
	}
}
