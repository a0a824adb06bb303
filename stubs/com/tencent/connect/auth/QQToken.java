// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the token and openid of a QQ
// session.
package com.tencent.connect.auth;

public class QQToken {
    private String mAccessToken;
    private String mOpenId;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
