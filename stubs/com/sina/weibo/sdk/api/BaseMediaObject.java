// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.BaseMediaObject). No Weibo app takes the
// message, so the thumbnail is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public void setThumbImage(Bitmap bitmap) {
    }
}
