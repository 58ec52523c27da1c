// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): sign-in with Weibo.
// authorize() signs in the stand-in Weibo account at once, with no Weibo app or page, and hands its
// token Bundle to the listener on the main thread; weibo.UsersAPI answers for the same account.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

    /** The stand-in account's uid: the API stand-in's seed Weibo account (README). */
    public static final String STAND_IN_UID = "1000000001";

    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final AuthInfo mAuthInfo;

    /**
     * The activity is dropped; Weibo's SsoHandler keeps it to open the Weibo app or sign-in page.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAuthInfo.getAppKey())) {
                    listener.onWeiboException(new WeiboException("no Weibo app key"));
                    return;
                }
                listener.onComplete(newToken());
            }
        });
    }

    /** A fresh token Bundle for the stand-in account. */
    public static Bundle newToken() {
        Bundle values = new Bundle();
        values.putString("uid", STAND_IN_UID);
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        return values;
    }

    /** authorize() answers at once, so no result is awaited here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
