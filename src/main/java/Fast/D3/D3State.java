/*
 * Integer outcome codes, which QQ login uses as Handler message what values.
 */
package Fast.D3;

public class D3State {
	public static final int COMPLETE = 1;

	public static final int CANCEL = -1;

	public static final int ERROR = -2;
}
