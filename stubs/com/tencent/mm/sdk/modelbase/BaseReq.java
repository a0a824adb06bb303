// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
