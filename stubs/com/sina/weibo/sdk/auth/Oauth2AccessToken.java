// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): a Weibo user's id,
// token and expiry time.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    /** Reads an authorisation answer (access_token, expires_in in seconds, uid); null without a token. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("access_token"))) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(bundle.getString("access_token"));
        token.setUid(bundle.getString("uid", ""));
        String expiresIn = bundle.getString("expires_in", "0");
        token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        return token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
