/*
 * Callback for each(), given a match's list position and its wrapper.
 */
package Fast.jQuery;

public interface jQeach {
	void each(int idx,jQ jq);
}
