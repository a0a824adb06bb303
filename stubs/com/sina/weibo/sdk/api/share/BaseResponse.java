// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    /** 0 shared, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;

    public abstract int getType();
}
