// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the profile comes from QQ's server,
// which this machine cannot reach, so the request ends in onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ server not reachable", "openid=" + mToken.getOpenId()));
    }
}
