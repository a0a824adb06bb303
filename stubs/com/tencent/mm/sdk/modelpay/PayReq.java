// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk.modelpay.PayReq).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
