// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.ImageObject). No Weibo app takes the
// message, so the picture is not kept.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
