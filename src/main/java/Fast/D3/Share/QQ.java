/*
 * Shares a link with a title, summary and image to QQ friends or Qzone through the Tencent SDK,
 * using the app ID from AppConfig. doShare chooses a private builder by ShareType. Each builder
 * fills a Bundle and passes a new BaseUiListener, which forwards the SDK's outcome to the static
 * D3ShareListener. Because that listener is static, the one set last receives results for every
 * instance. The context must be an Activity, since both builders cast it.
 */
package Fast.D3.Share;

import Fast.Config.AppConfig;
import Fast.D3.D3Platform;
import Fast.D3.D3ShareListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQ {
    private final String TAG = "QQ - Share";
    private final Tencent mTencent;
    private final Context mContext;
    private final Fast.Const.QQ mQQ;

    /**
     * 分享类型
     */
    public enum ShareType {
        /**
         * QQ好友
         */
        QQ,
        /**
         * QQ空间
         */
        Qzone
    }

    public QQ(Context context) {
        this.mContext = context;
        this.mQQ = AppConfig.get(context).QQ;
        this.mTencent = Tencent.createInstance(mQQ.getApp_ID(), mContext);
    }

    /**
     * d3分享事件
     */
    private static D3ShareListener _d3ShareListener = null;

    /**
     * d3分享平台
     */
    private static D3Platform _d3Platform = D3Platform.QQ;

    /**
     * 设置d3分享接口
     * @param d3ShareListener
     */
    public void setD3ShareListener(D3ShareListener d3ShareListener) {
        // Static, so it replaces the share listener for all QQ instances; null silences callbacks.
        _d3ShareListener = d3ShareListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 分享到QQ
     * @param url
     * @param title
     * @param description
     * @param pic_url
     * @param app_name
     */
    private void doToQQ(String url, String title, String description,String pic_url,String app_name) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", description);// 摘要
        // For a null or empty url, targetUrl is left out of the Bundle rather than sent empty.
        if (url != null && !"".equals(url)) {
            params.putString("targetUrl", url);
        }
        // For QQ the image is a single string and is put in even when null; Qzone needs a list
        // instead.
        params.putString("imageUrl", pic_url);// 图片地址
        params.putString("appName", app_name);// 应用名称
        mTencent.shareToQQ(
                (Activity) mContext, params, new BaseUiListener());
    }

    /**
     * 分享到空间
     * @param url
     * @param title
     * @param description
     * @param pic_url
     * @param app_name
     */
    private void doToQzone(String url, String title, String description,String pic_url,String app_name) {
        // A null or empty pic_url gives an empty list, so Qzone always receives an imageUrl entry.
        final ArrayList<String> imageUrls = new ArrayList<String>();
        if(pic_url != null && !pic_url.isEmpty()){
            imageUrls.add(pic_url);
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);// 标题
        params.putString("summary", description);// 摘要
        if (url != null && !"".equals(url)) {
            params.putString("targetUrl", url);
        }
        params.putStringArrayList("imageUrl",imageUrls);// 	图片地址
        params.putString("appName", app_name);// 应用名称
        params.putInt("cflag", 1);// 扩展标志位
        mTencent.shareToQzone(
                (Activity) mContext, params, new BaseUiListener());
    }

    /**
     * 分享接口
     *
     * @param _shareType
     * @param url
     * @param title
     * @param description
     * @param pic_url
     */
    public void doShare(ShareType _shareType, String url, String title, String description, String pic_url) {
        // The app name always comes from the AppConfig caption, not from the caller; a null
        // _shareType throws a NullPointerException at this switch.
        switch (_shareType) {
            case QQ:
                doToQQ(url, title, description,pic_url,AppConfig.get(mContext).getAppCaption());
                break;
            case Qzone:
                doToQzone(url, title, description,pic_url,AppConfig.get(mContext).getAppCaption());
                break;
        }
    }

    /**
     * QQ分享接口
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            if (_d3ShareListener != null) {
                _d3ShareListener.onCancel(_d3Platform);
            }
        }

        @Override
        public void onComplete(Object response) {
            if (_d3ShareListener != null) {
                _d3ShareListener.onComplete(_d3Platform);
            }
        }

        @Override
        public void onError(UiError e) {
            // Example: errorCode -6, message "x" and a null detail give "code:-6, msg:x,
            // detail:null".
            String err = "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail;
            if (_d3ShareListener != null) {
                _d3ShareListener.onError(_d3Platform,err);
            }
        }
    }
}
