/*
 * Callback contract reporting a payment's success, failure, error or cancel for a given platform.
 */
package Fast.D3.Payment;

public interface D3PayListener {
    public void onPaySuccess(D3PayPlatform d3PayPlatform);
    public void onPayFail(D3PayPlatform d3PayPlatform);
    public void onPayError(D3PayPlatform d3PayPlatform);
    public void onPayCancel(D3PayPlatform d3PayPlatform);
}
