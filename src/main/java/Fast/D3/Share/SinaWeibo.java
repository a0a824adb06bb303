/*
 * Shares a webpage card, optionally with a downloaded image, to Weibo through the Weibo share SDK.
 * The constructor stores the context, config, AuthInfo and share API in static fields and
 * registers the app, so each new instance replaces them for every instance. doShare builds a
 * WeiboMultiMessage in a static field. When an image URL is given, it waits for ImageHelper to
 * load the image, and sendRequest then sends whatever the message holds, with or without the
 * image. The share outcome comes back through the static onResponse, which reports to the static
 * listener, while the auth callback in sendRequest only stores a refreshed access token.
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.Const.SinaWeiBo;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;
import Fast.Helper.BitmapHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.StrHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪微博分享
 */
public class SinaWeibo {
    private static final String TAG = "SinaWeibo - Share";
    private static Context mContext;
    private static IWeiboShareAPI mWeiboShareAPI;
    private static AuthInfo mAuthInfo;
    private static SinaWeiBo mSinaWeiBo;
    /**
     * The permission list handed to AuthInfo, which sendRequest passes to the SDK for
     * authorization.
     */
    private final String SCOPE = "email,direct_messages_read,direct_messages_write,"  + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public SinaWeibo(Context context) {
        this.mContext = context;
        this.mSinaWeiBo = AppConfig.get(mContext).SinaWeiBo;
        this.mAuthInfo = new AuthInfo(this.mContext, mSinaWeiBo.getApp_KEY(), mSinaWeiBo.getRedirect_URL(), SCOPE);
        this.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.mContext, mSinaWeiBo.getApp_KEY());
        this.mWeiboShareAPI.registerApp();
    }

    /**
     * d3分享事件
     */
    private static D3ShareListener _d3ShareListener = null;

    /**
     * d3分享平台
     */
    private static D3Platform _d3Platform = D3Platform.SinaWeiBo;

    /**
     * 设置d3分享接口
     *
     * @param d3ShareListener
     */
    public void setD3ShareListener(D3ShareListener d3ShareListener) {
        _d3ShareListener = d3ShareListener;
    }

    /**
     * Shared between doShare and the image-loader callbacks; sendRequest reads it, so it must be
     * assigned before any send.
     */
    private static WeiboMultiMessage weiboMessage = null;

    /**
     * 分享执行
     *
     * @param logoResId
     * @param url
     * @param title
     * @param description
     * @param imageUrl
     */
    public void doShare(int logoResId, String url, String title, String description, String imageUrl) {
        // The image is loaded at 600x600, and newImageObject decodes it again at the same size
        // from the returned URI.
        int mLoadImageSize = 600;
        weiboMessage = new WeiboMultiMessage();  // 创建微博实例
        // 设置网页消息
        weiboMessage.mediaObject = newWebpageObject(logoResId, url, title, description);

        // 判断消息中是否有图片,存在先加载后分享
        if (!StrHelper.isEmpty(imageUrl)) {
            // 加载图片
            final ImageHelper yingyin = new ImageHelper(mContext);
            // The send happens inside the callbacks, so doShare returns before the request goes
            // out.
            yingyin.loadImage(imageUrl, mLoadImageSize, mLoadImageSize, new ImageHelper.OnImageLoadListener() {

                @Override
                public void onLoadingStarted(String imageUri) {
                }

                @Override
                public void onLoadingFailed(String imageUri, ImageHelper.FailReason failReason) {
                    // 发送请求
                    sendRequest();
                }

                @Override
                public void onLoadingComplete(String imageUri, int viewWidth, int viewHeight, int inSreenHeight) {
                    // Sets the image only on success; in every other path the message carries only
                    // the webpage card.
                    weiboMessage.imageObject = newImageObject(imageUri);
                    // 发送请求
                    sendRequest();
                }
            });
        } else {
            sendRequest();
        }

    }

    /**
     * 根据图片源新建一个实例
     * @param imageUri
     * @return
     */
    private ImageObject newImageObject(String imageUri) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapHelper.getBitmap(imageUri, 600, 600); //按600*600读取图片
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建网页消息对象
     * @param logoResId
     * @param url
     * @param title
     * @param description
     * @return
     */
    private WebpageObject newWebpageObject(int logoResId, String url, String title, String description) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated for each message, so repeated shares of the same URL are
        // separate objects.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;

        // The logo comes from app resources and is scaled to a 90x90 thumbnail for the card.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), logoResId);
        Bitmap thumbBmp = BitmapHelper.getBitmapZoom(bmp,90,90); //缩图为90*90
        mediaObject.setThumbImage(thumbBmp);

        mediaObject.actionUrl = url;
        mediaObject.defaultText = "";

        return mediaObject;
    }

    private void sendRequest(){
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction is the current time in milliseconds as text; onResponse does not look at
        // it.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // A previously stored token is reused if present; otherwise an empty token is passed along
        // with mAuthInfo.
        Oauth2AccessToken accessToken = Fast.D3.OAuth.SinaWeibo.AccessTokenKeeper.readAccessToken(mContext);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest((Activity) mContext, request, mAuthInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                // Stores the token returned by authorization, so the next sendRequest passes it
                // instead of an empty string.
                Fast.D3.OAuth.SinaWeibo.AccessTokenKeeper.writeAccessToken(mContext, newToken);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 新浪微博分享回调
     *
     * @param baseResp 微博请求返回
     */
    public static void onResponse(BaseResponse baseResp) {
        // Any errCode other than 0, 1 or 2 reaches no listener; on the error case, errMsg is
        // forwarded as the message.
        switch (baseResp.errCode) {
            case 0://成功
                if (_d3ShareListener != null) {
                    _d3ShareListener.onComplete(_d3Platform);
                }
                break;
            case 1://取消
                if (_d3ShareListener != null) {
                    _d3ShareListener.onCancel(_d3Platform);
                }
                break;
            case 2://失败
                if (_d3ShareListener != null) {
                    _d3ShareListener.onError(_d3Platform, baseResp.errMsg);
                }
                break;
        }
    }
}
