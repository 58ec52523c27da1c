/*
 * Lists the share targets that take a plain Context; this is the SharingPlatform type that
 * OpenPlatformService.share accepts. parse turns a ContentVisitable into ShareSDK parameters
 * through each constant's translator factory, send hands them to the ShareSDK platform with the
 * given listener, and createMessage picks the toast text. Unlike NewSharingPlatforms, WEIBO uses
 * the plain ShareSDK send, the WeChat constants do no install check, and there is no cancel text.
 */
package com.cytavel.gifttalk.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.share.base.SharingPlatform;
import com.cytavel.gifttalk.share.translator.CopyLinkMessageTranslator;
import com.cytavel.gifttalk.share.translator.GenericMessageTranslator;
import com.cytavel.gifttalk.share.translator.MessageTranslator;
import com.cytavel.gifttalk.share.translator.TencentMessageTranslator;
import com.cytavel.gifttalk.share.translator.WechatMessageTranslator;
import com.cytavel.gifttalk.share.translator.WeiboMessageTranslator;
import com.cytavel.gifttalk.util.ClipboardHelper;

public enum SharingPlatforms implements
                                 SharingPlatform {
    /**
     * No override, so it shares through the base ShareSDK send with the Weibo translator.
     */
    WEIBO(Constants.PLATFORM_SINA_WEIBO, WeiboMessageTranslator.FACTORY),
    QQ(Constants.PLATFORM_TENCENT_QQ, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Context context, Platform.ShareParams params,
                PlatformActionListener listener) {
            // Switches QQ to client-app sharing before each send, then tags the URL with "qq"
            // ahead of the base send.
            ShareSDK.setPlatformDevInfo(getPlatformId(),
                                        Constants.PLATFORM_CONFIG_CLIENT_SHARE);
            MessageTranslator.wrapUrl(params, "qq");

            super.send(context, params, listener);
        }
    },
    QZONE(Constants.PLATFORM_TENCENT_QZONE, TencentMessageTranslator.FACTORY) {
        @Override
        public void send(Context context, Platform.ShareParams params,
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
        public void send(Context context, Platform.ShareParams params,
                PlatformActionListener listener) {
            // Tags the URL with "wechat_session" and sends through ShareSDK without checking that
            // WeChat is installed.
            MessageTranslator.wrapUrl(params,
                                      "wechat_session");

            super.send(context, params, listener);
        }
    },
    WECHAT_TIMELINE(Constants.PLATFORM_WECHAT_TIMELINE,
                    WechatMessageTranslator.FACTORY) {
        @Override
        public void send(Context context, Platform.ShareParams params,
                PlatformActionListener listener) {
            // Same as WECHAT, with the "wechat_timeline" tag.
            MessageTranslator.wrapUrl(params,
                                      "wechat_timeline");
            super.send(context, params, listener);
        }
    },
    CLIPBOARD(Constants.PLATFORM_CLIPBOARD, CopyLinkMessageTranslator.FACTORY) {
        @Override
        public void send(final Context context, final Platform.ShareParams params,
                final PlatformActionListener listener) {
            // Posted to the main-thread handler, so send returns before the copy happens and the
            // listener is called on the main thread; copy failures reach onError.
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
            String message = null;
            switch (action) {
                case MSG_SUCCESS:
                    message = context.getString(R.string.toast_share_success_clipboard);
                    break;

                default:
                    // Failure and all other actions use the base mapping.
                    message = super.createMessage(context, action, data);
                    break;
            }

            return message;
        }
    };

    /**
     * Only read inside send, so declaring it after the constants does no harm.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private final String                  mPlatformId;
    private final MessageTranslator.Factory mTranslatorFactory;

    SharingPlatforms(String platformId) {
        this(platformId, GenericMessageTranslator.FACTORY);
    }

    SharingPlatforms(String platformId, MessageTranslator.Factory translatorFactory) {
        mPlatformId = platformId;
        mTranslatorFactory = translatorFactory;
    }

    @Override
    public void send(Context context, Platform.ShareParams params, PlatformActionListener listener) {
        // A platform id that ShareSDK does not know throws InvalidPlatformException to the caller;
        // the listener is set before share so it receives the result of this call.
        Platform platform = ShareSDK.getPlatform(context, mPlatformId);

        if (platform == null) throw new InvalidPlatformException(mPlatformId);
        else {
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }

    @Override
    public Platform.ShareParams parse(Context context, Object object) {
        // Builds a new translator on each call; null input, input that is not ContentVisitable, or
        // a missing factory throws RuntimeException.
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
        // Only MSG_SUCCESS and MSG_FAILURE have text; every other action, cancel included, returns
        // null.
        switch (action) {
            case MSG_SUCCESS:
                message = context.getString(R.string.toast_share_success);
                break;
            case MSG_FAILURE:
                message = context.getString(R.string.error_share_failed);
                break;

            default:
                break;
        }

        return message;
    }

    /**
     * Returns the ShareSDK platform name given at construction.
     */
    public String getPlatformId() {
        return mPlatformId;
    }
}
