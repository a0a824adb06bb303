/*
 * Identifies which payment platform a pay callback refers to: Alipay or WeiXinPay.
 */
package Fast.D3.Payment;

public enum D3PayPlatform {
	Alipay, WeiXinPay,
}
