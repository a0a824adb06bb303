package Fast.Const;

/**
 * WeiXin <br><br>
 * <font color="red">Attention:<br>
 * 1) The parameters are kept in static fields shared by all instances.<br>
 * 2) Call the setXxx() methods before reading the parameters.<br>
 * 
 * </font>
 * <br>
 */
public class WeiXin {
	/**
	 * All parameters are static and shared across instances. A getter returns whatever the last
	 * setter stored through any instance.
	 */
	private static String APP_ID = "";
	private static String APP_SECRET = "";
	private static String APP_KEY = "";
	private static String PARTNER_ID = "";
	private static String PARTNER_KEY = "";
	/**
	 * Each value keeps its initial default until the matching setter runs.
	 */
	private static String NOTIFY_URL = "";
	

	/**
	 * Get ApplicationID
	 * @return APP_ID
	 */
	public String getApp_ID() {
		return APP_ID;
	}
	
	/**
	 * Set ApplicationID
	 * @param app_id
	 */
	public void setApp_ID(String app_id) {
		// Setters store their argument unchecked. A null passed in is returned as-is by the
		// getter.
		APP_ID = app_id;
	}
	
	/**
	 * Get ApplicationSECRET
	 * @return APP_SECRET
	 */
	public String getApp_SECRET() {
		return APP_SECRET;
	}
	
	/**
	 * Set ApplicationSECRET
	 * @param app_SECRET
	 */
	public void setApp_SECRET(String app_SECRET) {
		// Overwrites the shared value for every instance at once.
		APP_SECRET = app_SECRET;
	}

	/**
	 * Get PARTNER_ID
	 * @return PARTNER_ID
	 */
	public String getPartner_ID() {
		return PARTNER_ID;
	}
	
	/**
	 * Set PARTNER_ID
	 * @param Partner_ID
	 */
	public void setPartner_ID(String Partner_ID) {
		PARTNER_ID = Partner_ID;
	}
	
	/**
	 * Get ApplicationKEY
	 * @return APP_KEY
	 */
	public String getApp_KEY() {
		return APP_KEY;
	}

	/**
	 * Set ApplicationKEY
	 * @param app_KEY
	 */
	public void setApp_KEY(String app_KEY) {
		APP_KEY = app_KEY;
	}
	
	/**
	 * Get PARTNER_KEY
	 * @return PARTNER_KEY
	 */
	public String getPartner_KEY() {
		return PARTNER_KEY;
	}
	
	/**
	 * Set PARTNER_KEY
	 * @param Partner_KEY
	 */
	public void setPartner_KEY(String Partner_KEY) {
		// Overwrites the shared value for every instance at once.
		PARTNER_KEY = Partner_KEY;
	}
	
	/**
	 * Set Notify_URL
	 * @param Notify_url
	 */
	public void setNotifyUrl(String Notify_url){
		NOTIFY_URL = Notify_url;
	}
	
	/**
	 * Get Notify_URL
	 * @return String NOTIFY_URL
	 */
	public String getNotifyUrl(){
		return NOTIFY_URL;
	}
	
}
