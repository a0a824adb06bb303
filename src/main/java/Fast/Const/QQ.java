package Fast.Const;

/**
 * QQ <br><br>
 * <font color="red">Attention:<br>
 * 1) The parameters are kept in static fields shared by all instances.<br>
 * 2) Call the setXxx() methods before reading the parameters.<br>
 * </font>
 * <br>
 */
public class QQ {
	private static String APP_ID = "";

	public String getApp_ID() {
		return APP_ID;
	}

	public void setApp_ID(String app_id) {
		APP_ID = app_id;
	}
}
