// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): a token read from an auth Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid;
    private String mToken;
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // A null Bundle gives an empty token here, unlike the Weibo SDK, which answers null.
        if (bundle != null) {
            token.mUid = bundle.getString("uid", "");
            token.mToken = bundle.getString("access_token", "");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }
}
