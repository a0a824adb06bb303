// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
