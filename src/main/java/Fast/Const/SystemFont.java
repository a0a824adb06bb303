/*
 * Holds the assets path of the custom font as one static value, read through an instance getter.
 */
package Fast.Const;

/**
 * SystemFont <br><br>
 * <font color="red">Attention:<br>
 * 1) The font path is an assets path, e.g. "fonts/xxx.ttf".<br>
 * 2) An empty path means no custom font.<br>
 * </font>
 * <br>
 */
public class SystemFont {
	private static String FONT_PATH = "";

	public String getFontPath() {
		return FONT_PATH;
	}
}
