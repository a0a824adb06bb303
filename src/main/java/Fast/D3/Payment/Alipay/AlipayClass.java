/*
 * Builds an Alipay order string from the values in AppConfig, signs it with the merchant private
 * key, and hands it to the Alipay SDK's PayTask on a background thread. The constructor copies the
 * config values into static fields that getOrderInfo and sign read later, so every order uses the
 * config of the most recently constructed instance. The SDK's result string travels back through
 * mHandler as a Message, and its status is mapped onto the listener there. The listener and
 * platform are static as well, so a listener set on one instance is notified for payments started
 * by any instance.
 */
package Fast.D3.Payment.Alipay;

import Fast.Config.AppConfig;
import Fast.Const.Alipay;
import Fast.D3.Payment.D3PayInfo;
import Fast.D3.Payment.D3PayListener;
import Fast.D3.Payment.D3PayPlatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支持
 */
public class AlipayClass {
    /**
     * 记录
     */
    public static String TAG = "AliPay";

    // 商户PID
    private static  String PARTNER = "";
    // 商户收款账号
    private static  String SELLER = "";
    // 商户私钥
    private static  String RSA_PRIVATE = "";
    // 支付宝公钥
    private static  String RSA_PUBLIC = "";

    // 支付完成时通知URL
    private static  String NOTIFY_URL = "";

    /**
     * Must be an Activity, because submit and getSDKVersion cast it for PayTask and any other
     * Context type fails with a ClassCastException at that cast.
     */
    private final Context mContext;
    private final Alipay alipay;

    public AlipayClass(Context context) {
        this.mContext = context;
        this.alipay = AppConfig.get(context).Alipay;
        PARTNER = this.alipay.getPartner();
        SELLER = this.alipay.getSeller();
        RSA_PRIVATE = this.alipay.getRSA_Private();
        RSA_PUBLIC = this.alipay.getRSA_Public();
        NOTIFY_URL = this.alipay.getNotifyUrl();
    }

    /**
     * Tags the pay result so that mHandler's switch can pick it out; a message with any other what
     * value falls to default and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * D3平台
     */
    private static  D3PayPlatform _d3PayPlatform = D3PayPlatform.Alipay;

    /**
     * d3支付事件
     */
    private static  D3PayListener _d3PayListener = null;

    /**
     * 设置d3支付监听器
     *
     * @param d3PayListener
     */
    public void setD3PayListener(D3PayListener d3PayListener) {
        // Stored in a static field, so it replaces the listener for every AlipayClass instance;
        // passing null stops all pay callbacks.
        _d3PayListener = d3PayListener;
    }

    /**
     * 提交支付
     * @param d3PayInfo
     */
    public void submit(D3PayInfo d3PayInfo) {
        // 订单
        String orderInfo = getOrderInfo(d3PayInfo.TradeNo, d3PayInfo.Subject, d3PayInfo.Body, d3PayInfo.TotalFee);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // If UTF-8 encoding is unavailable, the exception is only printed and the unencoded
        // signature goes into payInfo unchanged.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // pay blocks until the user finishes in the Alipay UI, so it runs off the calling thread,
        // and its result is posted to mHandler instead of reaching the listener from this worker
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);

                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        // submit returns at once; the outcome arrives later, only through the listener.
        payThread.start();
    }

    /**
     * A handler. For check result
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // getResult is called but its value is discarded; only resultStatus decides
                    // which callback runs.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (_d3PayListener != null) {
                            _d3PayListener.onPaySuccess(_d3PayPlatform);
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认，此时不通知监听器
                        if (TextUtils.equals(resultStatus, "8000")) {

                        } else {
                            // 其他值判断为支付失败
                            if (_d3PayListener != null) {
                                // Any status other than the two checked above, including a null
                                // status, is reported as a failure.
                                _d3PayListener.onPayFail(_d3PayPlatform);
                            }
                        }
                    }

                    // Logged for every result, including "8000", which reaches no listener.
                    Log.d(TAG, "PayResult->"+ resultStatus);
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Builds a new PayTask only to read its version and shows it as a Toast instead of
        // returning it, so it also needs an Activity context.
        PayTask payTask = new PayTask((Activity) mContext);
        String version = payTask.getVersion();
        Toast.makeText(mContext, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String trade_no, String subject, String body, double price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value is wrapped in double quotes and joined with &, e.g.
        // partner="P"&seller_id="S"&out_trade_no="T1"…; total_fee uses Java's double-to-string
        // conversion, so 12.5 becomes "12.5" and 10 becomes "10.0".
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Signs exactly the orderInfo string with RSA_PRIVATE from config, so submit must append
        // to that string without altering it.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Appended after the sign field, so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }
}
