/*
 * Sends prebuilt WeChat pay requests through an IWXAPI created with the configured app ID and maps
 * the SDK's responses onto the shared D3PayListener. onResp is static and reads a static listener,
 * so code that receives SDK responses can forward them without holding an instance. Whichever
 * listener was set last receives every result.
 */
package Fast.D3.Payment.WXpay;

import Fast.Config.AppConfig;
import Fast.Const.WeiXin;
import Fast.D3.Payment.D3PayListener;
import Fast.D3.Payment.D3PayPlatform;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WeiXinClass {
    /**
     * 记录
     */
    public static final String TAG = "WXPay";

    private final Context mContext;
    private final IWXAPI wxApi;
    private WeiXin mWeiXin;

    public WeiXinClass(Context context) {
        this.mContext = context;
        this.mWeiXin = AppConfig.get(context).WeiXin;
        this.wxApi = WXAPIFactory.createWXAPI(mContext, this.mWeiXin.getApp_ID());
    }

    /**
     * D3平台
     */
    private static D3PayPlatform _d3PayPlatform = D3PayPlatform.WeiXinPay;

    /**
     * d3支付事件
     */
    private static D3PayListener _d3PayListener = null;

    /**
     * 获取d3支付监听器
     *
     * @return
     */
    public static D3PayListener getD3PayListener() {
        return _d3PayListener;
    }

    /**
     * 设置d3支付监听器
     *
     * @param d3PayListener
     */
    public void setD3PayListener(D3PayListener d3PayListener) {
        _d3PayListener = d3PayListener;
    }

    /**
     * 提交支付
     * @param request
     */
    public void submit(PayReq request) {
        // The caller must fill every field of the request; the pay result is not returned here and
        // arrives later through onResp.
        wxApi.sendReq(request);
    }

    /**
     * 推送响应结果
     * @param resp
     */
    public static void onResp(BaseResp resp) {
        // Logged before the type check, so the code appears in the log even for responses that are
        // then ignored.
        Log.d(TAG, "_OnPayResult, errCode = " + resp.errCode);
        // 微信支付
        if (resp.getType() == 5) {
            // Any errCode other than 0, -1 or -2 is only logged and notifies no listener.
            switch (resp.errCode) {
                case 0://成功
                    if (_d3PayListener != null) {
                        _d3PayListener.onPaySuccess(_d3PayPlatform);
                    }
                    break;
                case -1://错误
                    if (_d3PayListener != null) {
                        _d3PayListener.onPayFail(_d3PayPlatform);
                    }
                    break;
                case -2: //用户取消
                    if (_d3PayListener != null) {
                        _d3PayListener.onPayCancel(_d3PayPlatform);
                    }
                    break;
            }
        }
    }
}
