/*
 * Order data for a payment: total fee, subject, body and trade number.
 */
package Fast.D3.Payment;

public class D3PayInfo {
	public D3PayInfo() {
		
	}
	
	public double TotalFee=0.00d;
	
	//描述
	public String Subject = "";
	
	//描述
	public String Body = "";
	
	//订单号
	public String TradeNo = "";
}
