// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). Its share API posts
// nothing anywhere: a message with text completes with the stand-in account's token Bundle (the
// token given, else a fresh sign-in); a message without text fails with a WeiboException; after the
// test-only cancelNext() the next share is cancelled, as when the user closes Weibo's share dialog.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    private static boolean sCancelNext;

    public static void cancelNext() {
        sCancelNext = true;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, final SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    final String token, final WeiboAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (sCancelNext) {
                            sCancelNext = false;
                            listener.onCancel();
                            return;
                        }
                        if (request.multiMessage == null || request.multiMessage.textObject == null
                                || TextUtils.isEmpty(request.multiMessage.textObject.text)) {
                            listener.onWeiboException(new WeiboException("empty Weibo message"));
                            return;
                        }
                        Bundle values = SsoHandler.newToken();
                        if (!TextUtils.isEmpty(token)) values.putString("access_token", token);
                        listener.onComplete(values);
                    }
                });
                return true;
            }
        };
    }
}
