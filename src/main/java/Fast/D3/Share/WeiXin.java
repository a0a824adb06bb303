/*
 * Shares a webpage link with an optional thumbnail to WeChat chats or Moments. The constructor
 * creates an IWXAPI with the configured app ID and registers it. doShare stops with a toast when
 * WeChat is not installed; otherwise it stores the share type and a WXMediaMessage in instance
 * fields, loads the image if one is given, and calls sendRequest, which chooses the scene from the
 * stored type. Responses come back through the static onResp, which reacts only to share
 * transactions and reports to the static listener.
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.StrHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXin {
    private final Context mContext;
    private static final String TAG = "WeiXin - Share";
    private final IWXAPI wxApi;
    private final Fast.Const.WeiXin mWeiXin;

    public WeiXin(Context context) {
        this.mContext = context;
        this.mWeiXin = AppConfig.get(context).WeiXin;
        this.wxApi = WXAPIFactory.createWXAPI(context, this.mWeiXin.getApp_ID());
        this.wxApi.registerApp(this.mWeiXin.getApp_ID());
    }

    /**
     * d3分享事件
     */
    private static D3ShareListener _d3ShareListener = null;

    /**
     * d3分享平台
     */
    private static D3Platform _d3Platform = D3Platform.WeiXin;

    /**
     * 设置d3分享接口
     * @param d3ShareListener
     */
    public void setD3ShareListener(D3ShareListener d3ShareListener) {
        // Static, so the listener set last receives share results for every WeiXin instance.
        _d3ShareListener = d3ShareListener;
    }

    /**
     * 微信分享对象
     */
    private WXMediaMessage msg;
    /**
     * 分享类型
     */
    private ShareType shareType;

    /**
     * 分享执行
     * @param _shareType
     * @param url
     * @param title
     * @param description
     * @param imageUrl
     */
    public void doShare(ShareType _shareType, String url, String title, String description, String imageUrl) {
        int mLoadImageSize = 600;

        // This runs before any field changes, so on this early return msg and shareType keep the
        // values from an earlier share.
        if (!wxApi.isWXAppInstalled()) {
            UtilHelper.showToast(mContext, "请安装微信客户端");
            return;
        }
        shareType = _shareType;
        WXWebpageObject webpage = new WXWebpageObject();
        // A null or empty url leaves webpageUrl unset instead of empty.
        if(!StrHelper.isEmpty(url)){
            webpage.webpageUrl = url;
        }

        msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // 判断消息中是否有图片,存在先加载后分享
        if (!StrHelper.isEmpty(imageUrl)) {
            // 加载图片
            ImageHelper yingyin = new ImageHelper(mContext);
            // The send happens in the callbacks, so msg and shareType must not change before the
            // image load finishes.
            yingyin.loadImage(imageUrl, mLoadImageSize, mLoadImageSize, new ImageHelper.OnImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri) {
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageHelper.FailReason failReason) {
                    // A failed image load still shares the link, without a thumbnail.
                    sendRequest();
                }

                @Override
                public void onLoadingComplete(String imageUri, int viewWidth, int viewHeight, int inSreenHeight) {
                    int mSize = 600;
                    // The image is decoded again from imageUri at 600x600 and then shrunk to a
                    // 90x90 thumbnail; a null bitmap only skips the thumbnail.
                    Bitmap bitmap = BitmapHelper.getBitmap(imageUri, mSize, mSize);
                    if(bitmap != null){
                        Bitmap thumbBmp = BitmapHelper.getBitmapZoom(bitmap, 90, 90);
                        msg.setThumbImage(thumbBmp);
                    }
                    sendRequest();
                }
            });
        }else{
            sendRequest();
        }
    }

    /**
     * 分享请求
     */
    private void sendRequest(){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // shareType is always set by doShare before this runs; both transaction strings contain
        // "share", which onResp uses to select share responses.
        switch (this.shareType) {
            case HaoYou:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.transaction = "share,分享到好友";
                break;
            case PengYouQuan:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = "share,分享到朋友圈";
                break;
        }
        wxApi.sendReq(req);
    }

    /**
     * 分享类型
     */
    public enum ShareType {
        /**
         * 好友
         */
        HaoYou,
        /**
         * 朋友圈
         */
        PengYouQuan
    }

    public static void onResp(BaseResp resp) {
        if(resp.getType() == 2){
            // A null transaction is treated as empty, so it fails the "share" test without
            // throwing, and the response is ignored.
            String tran = resp.transaction == null ? "" : resp.transaction;
            if(tran.indexOf("share") != -1){
                // Codes other than the three listed reach no listener; the denied case forwards
                // errStr as the message.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK://成功
                        if (_d3ShareListener != null) {
                            _d3ShareListener.onComplete(_d3Platform);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                        if (_d3ShareListener != null) {
                            _d3ShareListener.onCancel(_d3Platform);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被否决
                        if (_d3ShareListener != null) {
                            _d3ShareListener.onError(_d3Platform, resp.errStr);
                        }
                        break;
                }
            }
        }
    }
}
