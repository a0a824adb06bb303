/*
 * Callback given the wrapper whose click fired.
 */
package Fast.jQuery;

public interface jQclick {
	void click(jQ jq);
}
