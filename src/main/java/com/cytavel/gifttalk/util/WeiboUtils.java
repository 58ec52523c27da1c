/*
 * Wraps the Weibo SDK for sign-in and profile lookup, reading the app key and redirect URL from
 * the share settings named "weibo" on every call. getSsoHandler builds the handler that
 * requestWeiboToken starts authorising with. requestWeiboUserInfo then uses the resulting token to
 * fetch that user's profile.
 */
package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.content.Context;

import com.cytavel.gifttalk.bean.share.ShareInfo;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

import weibo.UsersAPI;

public class WeiboUtils {

    public static AuthInfo getWeiboAuthInfo(Context context) {
        ShareInfo shareInfo = ShareUtils.getShareInfoByName("weibo");
        return new AuthInfo(context, shareInfo.getAppkey(), shareInfo.getRedirectUrl(), null);
    }

    public static SsoHandler getSsoHandler(Activity act) {
        return new SsoHandler(act, getWeiboAuthInfo(act));
    }

    public static void requestWeiboToken(SsoHandler handler, WeiboAuthListener listener) {
        handler.authorize(listener);
    }

    public static void requestWeiboUserInfo(Context context, Oauth2AccessToken accessToken, RequestListener listener) {
        ShareInfo shareInfo = ShareUtils.getShareInfoByName("weibo");
        UsersAPI usersAPI = new UsersAPI(context, shareInfo.getAppkey(), accessToken);
        // The token's uid string must parse as a long; Long.parseLong throws NumberFormatException
        // for null or non-numeric text.
        usersAPI.show(Long.parseLong(accessToken.getUid()), listener);
    }
}
