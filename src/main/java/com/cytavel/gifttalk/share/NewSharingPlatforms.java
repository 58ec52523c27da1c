/*
 * Lists the share targets that take an Activity: parse turns a ContentVisitable into ShareSDK
 * parameters through each constant's translator factory, send delivers them, and createMessage
 * picks the toast text for a reported outcome. The base send hands the parameters to the ShareSDK
 * platform named by the constant's id and sends results to the given listener. WEIBO skips
 * ShareSDK and posts through ShareRequestUtils, and when no token is saved it gets one and stores
 * it first. The WeChat constants first check that the WeChat app is installed, and CLIPBOARD
 * copies the link on the main thread.
 */
package com.cytavel.gifttalk.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.network.weibo.ShareRequestUtils;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.translator.CopyLinkMessageTranslator;
import com.cytavel.gifttalk.share.translator.GenericMessageTranslator;
import com.cytavel.gifttalk.share.translator.MessageTranslator;
import com.cytavel.gifttalk.share.translator.TencentMessageTranslator;
import com.cytavel.gifttalk.share.translator.WechatMessageTranslator;
import com.cytavel.gifttalk.share.translator.WeiboMessageTranslator;
import com.cytavel.gifttalk.util.ClipboardHelper;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.MobileClientInfo;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public enum NewSharingPlatforms implements
        NewSharingPlatform {
    WEIBO(Constants.PLATFORM_SINA_WEIBO, WeiboMessageTranslator.FACTORY) {
        @Override
        public void send(final Activity activity, final Platform.ShareParams params, final PlatformActionListener listener) {

            // Despite the name, this holds the value saved under the weibo key after a successful
            // authorization below, that is an access token; null or empty means the user must
            // authorize first.
            final String weiboId = GlobPre.getIns(activity)
                    .loadObjectFromStorage(
                            Constants.PLATFORM_SINA_WEIBO,
                            String.class);
            // Used by both branches; it reports to the listener with a null platform and the
            // action codes as written.
            Callback<ApiObject<Object>> callback = new Callback<ApiObject<Object>>() {
                @Override
                public void success(ApiObject<Object> objectApiObject, Response response) {
                    listener.onComplete(null, 2, null);
                }

                @Override
                public void failure(RetrofitError error) {
                    CommonLog.e("微博分享出现异常");
                    error.printStackTrace();
                    listener.onError(null, 1, error);
                }
            };

            if (TextUtils.isEmpty(weiboId)) {
                // Precondition: on this branch the listener must be a NewSharingAgent.ShareAdapter
                // whose param is an SsoHandler, otherwise the casts throw ClassCastException.
                SsoHandler ssoHandler = (SsoHandler) ((NewSharingAgent.ShareAdapter) listener).getParam();
                WeiboUtils.requestWeiboToken(ssoHandler, new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken mAccessToken = Oauth2AccessToken
                                .parseAccessToken(bundle);
                        // The token is saved before the share request is sent, so it stays stored
                        // even if that request fails, and later shares take the else branch.
                        if (mAccessToken.isSessionValid()) {
                            // 保存 Token
                            GlobPre.getIns(activity).saveObjectToStorage(
                                    Constants.PLATFORM_SINA_WEIBO, mAccessToken.getToken());
                            ShareRequestUtils.shareWeibo(activity, mAccessToken.getToken(), params.getText(), params.getImageUrl(),
                                    callback);
                        } else {
                            // An invalid session is reported as an error; the bundle's code entry
                            // is only logged.
                            String message = bundle.getString("code", "");
                            CommonLog.e("获取微博token失败：：" + message);
                            listener.onError(null, 1, new Exception("获取微博token异常"));
                        }

                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        CommonLog.e("微博授权异常：" + e.getMessage());
                        listener.onError(null, 1, e);
                    }

                    @Override
                    public void onCancel() {
                        CommonLog.e("取消微博授权");
                        listener.onCancel(null, 3);
                    }
                });
            } else {
                // With a stored token no authorization happens and the share request goes out
                // directly.
                ShareRequestUtils.shareWeibo(activity, weiboId, params.getText(), params.getImageUrl(),
                        callback);
            }
        }
    },
    QQ(Constants.PLATFORM_TENCENT_QQ, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params,
                         PlatformActionListener listener) {
            // Switches QQ to client-app sharing before each send, then tags the URL with "qq" and
            // defers to the base ShareSDK send.
            ShareSDK.setPlatformDevInfo(getPlatformId(),
                    Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, "qq");

            super.send(context, params, listener);
        }
    },
    QZONE(Constants.PLATFORM_TENCENT_QZONE, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params,
                         PlatformActionListener listener) {
            // Same as QQ, with the "qzone" tag.
            ShareSDK.setPlatformDevInfo(getPlatformId(),
                    Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, "qzone");

            super.send(context, params, listener);
        }
    },
    WECHAT(Constants.PLATFORM_WECHAT, WechatMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params,
                         PlatformActionListener listener) {
            // When the WeChat package is missing, only a toast is shown and the listener receives
            // no callback at all.
            if (!MobileClientInfo.isAvilible(context, "com.tencent.mm")) {
                Toast.makeText(
                        context,
                        context.getString(R.string.error_share_wechat_not_installed),
                        Toast.LENGTH_SHORT).show();
            } else {
                MessageTranslator.wrapUrl(params,
                        "wechat_session");

                super.send(context, params, listener);
            }

        }
    },
    WECHAT_TIMELINE(Constants.PLATFORM_WECHAT_TIMELINE, WechatMessageTranslator.FACTORY) {
        @Override
        public void send(Activity context, Platform.ShareParams params,
                         PlatformActionListener listener) {
            // Same install check as WECHAT; the URL is tagged "wechat_timeline" instead.
            if (!MobileClientInfo.isAvilible(context, "com.tencent.mm")) {
                Toast.makeText(
                        context,
                        context.getString(R.string.error_share_wechat_not_installed),
                        Toast.LENGTH_SHORT).show();
            } else {
                MessageTranslator.wrapUrl(params,
                        "wechat_timeline");
                super.send(context, params, listener);
            }

        }
    },
    CLIPBOARD(Constants.PLATFORM_CLIPBOARD, CopyLinkMessageTranslator.FACTORY) {
        @Override
        public void send(final Activity context, final Platform.ShareParams params,
                         final PlatformActionListener listener) {
            // Posted to the main-thread handler, so send returns before the copy happens and both
            // listener calls run on the main thread; a copy failure goes to onError instead of
            // escaping.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ClipboardHelper.sendToClipboard(context, params.getUrl());
                        listener.onComplete(null, 9, null);
                    } catch (Exception exception) {
                        listener.onError(null, 9, exception);
                    }
                }
            });
        }

        @Override
        public String createMessage(Context context, int action, Object... data) {
            // Only the success text differs; failure, cancel and unknown actions fall through to
            // the base mapping.
            String message = null;
            switch (action) {
                case MSG_SUCCESS:
                    message = context.getString(R.string.toast_share_success_clipboard);
                    break;

                default:
                    message = super.createMessage(context, action, data);
                    break;
            }

            return message;
        }
    };

    /**
     * Declared after the constants, which is fine because it is only read when send runs, after
     * class initialization.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private final String                  mPlatformId;
    /**
     * Creates the translator that parse uses; the one-argument constructor fills in
     * GenericMessageTranslator.FACTORY.
     */
    private final MessageTranslator.Factory mTranslatorFactory;

    NewSharingPlatforms(String platformId) {
        this(platformId, GenericMessageTranslator.FACTORY);
    }

    NewSharingPlatforms(String platformId, MessageTranslator.Factory translatorFactory) {
        mPlatformId = platformId;
        mTranslatorFactory = translatorFactory;
    }

    @Override
    public void send(Activity context, Platform.ShareParams params, PlatformActionListener listener) {
        // Looks the target up in ShareSDK by id; a null result throws InvalidPlatformException to
        // the caller rather than reaching the listener as an error.
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);

        if (platform == null) throw new InvalidPlatformException(mPlatformId);
        else {
            // Set before share so that ShareSDK reports the outcome of this call to the given
            // listener.
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }

    @Override
    public Platform.ShareParams parse(Context context, Object object) {
        // A fresh translator is created on each call; a null object, an object that is not
        // ContentVisitable, or a missing factory all end in a RuntimeException.
        if (object instanceof ContentVisitable && mTranslatorFactory != null) {
            return mTranslatorFactory.create(context)
                    .translate((ContentVisitable) object);
        } else {
            throw new RuntimeException(
                    "object cannot be parsed to share parameter.");
        }
    }

    @Override
    public String createMessage(Context context, int action, Object... data) {
        String message = null;
        // Maps the three outcome constants to string resources; any other action returns null.
        switch (action) {
            case MSG_SUCCESS:
                message = context.getString(R.string.toast_share_success);
                break;
            case MSG_FAILURE:
                message = context.getString(R.string.error_share_failed);
                break;
            case MSG_CANCEL:
                message = context.getString(R.string.share_canceled);
                break;
            default:
                break;
        }

        return message;
    }

    /**
     * Returns the ShareSDK platform name this constant was built with, the same id that
     * setPlatformDevInfo receives above.
     */
    public String getPlatformId() {
        return mPlatformId;
    }
}
