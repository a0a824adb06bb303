/*
 * Callback contract that reports the outcome of a third-party login for a given platform.
 */
package Fast.D3;

public interface D3OAuthListener {
    public void onComplete(D3Platform d3Platform, D3UserInfo user);
    
    public void onError(D3Platform d3Platform);

    public void onCancel(D3Platform d3Platform);
}
