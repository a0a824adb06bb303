/*
 * Holds a parsed pay reply: a numeric state and a WxPayData whose WeChat pay fields start as empty
 * strings rather than null, while info stays null until it is assigned.
 */
package Fast.D3.Payment.WXpay;

public class WeiXinPayRoot {
    public int state = 0;
    public WxPayData info;

    public static class WxPayData {
        public String appid = "";
        public String partnerid = "";
        public String prepayid = "";
        public String timestamp = "";
        public String noncestr = "";
        public String packageValue = "";
        public String sign = "";
    }
}
