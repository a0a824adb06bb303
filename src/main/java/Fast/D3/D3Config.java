/*
 * Declares an empty inner SsoHandler class and a private static field of that type.
 */
package Fast.D3;

public class D3Config {

	public class SsoHandler
	{
	}
	
	// SsoHandler
	private static SsoHandler mSsoHandler;
}
