// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): the app key that sign-in needs.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        // Only the app key is kept; Weibo's AuthInfo also holds the redirect URL and scope.
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
