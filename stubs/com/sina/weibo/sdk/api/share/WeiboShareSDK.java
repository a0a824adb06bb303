// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): a phone without the
// Weibo app and without a Weibo account, so a share ends in the auth listener's onWeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false; // no Weibo app to register with
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener authListener) {
                // The listener is called at once, on the caller's thread, before sendRequest
                // returns, and a null listener throws.
                authListener.onWeiboException(new WeiboException("Weibo is not installed and no account signs in"));
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                // Only the Weibo app writes an answer into the intent.
                return false;
            }
        };
    }
}
