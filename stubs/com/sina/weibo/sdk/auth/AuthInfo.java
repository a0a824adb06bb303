// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app key, redirect URL and
// scope that the Weibo app would be given; without the app nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
