package Fast.Const;

/**
 * Alipay <br><br>
 * <font color="red">Attention:<br>
 * 1) The parameters are kept in static fields shared by all instances.<br>
 * 2) Call the setXxx() methods to initialize the Alipay parameters before use.<br>
 * </font>
 * <br>
 */
public class Alipay {
	/**
	 * These fields are static, so a value set through any instance is seen by every instance. Each
	 * value keeps its initial default until its setter runs, and setters store input unchecked.
	 */
	private static String PARTNER = "";
	private static String SELLER = "";
	private static String RSA_PRIVATE = "";
	private static String RSA_PUBLIC = "";
	private static String NOTIFY_URL = "";
	
	public void setPartner(String Partner){
		PARTNER = Partner;
	}
	
	public String getPartner(){
		return PARTNER;
	}
	
	public void setSeller(String Seller){
		SELLER = Seller;
	}
	
	public String getSeller(){
		return SELLER;
	}
	
	public void setRSA_Private(String RSA_Private){
		RSA_PRIVATE = RSA_Private;
	}
	
	public String getRSA_Private(){
		return RSA_PRIVATE;
	}
	
	public void setRSA_Public(String RSA_Public){
		RSA_PUBLIC = RSA_Public;
	}
	
	public String getRSA_Public(){
		return RSA_PUBLIC;
	}
	
	public void setNotifyUrl(String Notify_url){
		NOTIFY_URL = Notify_url;
	}
	
	public String getNotifyUrl(){
		return NOTIFY_URL;
	}
}
