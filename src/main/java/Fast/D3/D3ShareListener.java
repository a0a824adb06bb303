/*
 * Callback contract reporting a share's outcome, with a message on error.
 */
package Fast.D3;

public interface D3ShareListener {
    public void onComplete(D3Platform d3Platform);

    public void onCancel(D3Platform d3Platform);

    public void onError(D3Platform d3Platform, String message);
}
