// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): a phone without the QQ app, so sign-in
// and sharing end in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static final int ERROR_NOT_INSTALLED = -6;

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mToken.getAccessToken() != null && mToken.getOpenId() != null;
    }

    public void logout(Context context) {
        mToken.setAccessToken(null);
        mToken.setOpenId(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return notInstalled(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /**
     * expiresIn is dropped here, so isSessionValid never sees a token expire, unlike the SDK,
     * which also checks the expiry time.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    private static int notInstalled(IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
        return ERROR_NOT_INSTALLED;
    }
}
