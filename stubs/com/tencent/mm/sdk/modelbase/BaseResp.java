// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /** 1 for a login answer, 2 for a share answer, 5 for a payment answer. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        /**
         * WeChat also defines the codes -1, -3 and -5, which are left out here.
         */
        int ERR_AUTH_DENIED = -4;
    }
}
