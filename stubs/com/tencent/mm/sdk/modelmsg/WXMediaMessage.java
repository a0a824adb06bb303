// Stand-in for WeChat's old open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage). No WeChat app
// takes the message, so the thumbnail is not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;

    /**
     * The media object is dropped. WeChat's class keeps it in its mediaObject field.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public final void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
