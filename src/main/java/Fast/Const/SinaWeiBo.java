package Fast.Const;

/**
 * SinaWeiBo <br><br>
 * <font color="red">Attention:<br>
 * 1) The parameters are kept in static fields shared by all instances.<br>
 * 2) Call the setXxx() methods before reading the parameters.<br>
 * </font>
 * <br>
 */
public class SinaWeiBo {
	private static String APP_KEY = "";
	private static String REDIRECT_URL = "";

	public String getApp_KEY() {
		return APP_KEY;
	}

	public void setApp_KEY(String app_KEY) {
		APP_KEY = app_KEY;
	}

	public String getRedirect_URL() {
		return REDIRECT_URL;
	}

	public void setRedirect_URL(String redirect_URL) {
		REDIRECT_URL = redirect_URL;
	}
}
