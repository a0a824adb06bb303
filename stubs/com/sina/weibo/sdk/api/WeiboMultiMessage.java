// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
