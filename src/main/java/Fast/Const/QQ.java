/*
 * Holds the QQ app id as a static value, read through an instance getter.
 */
package Fast.Const;

/**
 * QQ <br><br>
 * <font color="red">Attention:<br>
 * 1) The app has no QQ app id, so it is empty.<br>
 * </font>
 * <br>
 */
public class QQ {
	private static String APP_ID = "";

	public String getApp_ID() {
		return APP_ID;
	}
}
