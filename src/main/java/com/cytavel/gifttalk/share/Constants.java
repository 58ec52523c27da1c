/*
 * Holds the platform names shared by the sharing and login enums, the client-share setting that QQ
 * and QZone sharing hand to ShareSDK, and a mapping from those names to short tags that match the
 * tags the send methods pass to MessageTranslator.wrapUrl.
 */
package com.cytavel.gifttalk.share;

import android.text.TextUtils;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class Constants {

    public static final  String                  PLATFORM_CLIPBOARD       = "clipboard";
    public static final  String                  PLATFORM_SINA_WEIBO      = "weibo";
    public static final  String                  PLATFORM_TENCENT_QQ      = QQ.NAME;
    public static final  String                  PLATFORM_TENCENT_QZONE   = QZone.NAME;
    public static final  String                  PLATFORM_WECHAT          = Wechat.NAME;
    public static final  String                  PLATFORM_WECHAT_TIMELINE = WechatMoments.NAME;
    /**
     * Passed to ShareSDK.setPlatformDevInfo by the QQ and QZONE send methods; the value is the
     * string "true", not a Boolean.
     */
    public final static  HashMap<String, Object> PLATFORM_CONFIG_CLIENT_SHARE;

    static {
        PLATFORM_CONFIG_CLIENT_SHARE = new HashMap<String, Object>();
        PLATFORM_CONFIG_CLIENT_SHARE.put("ShareByAppClient", "true"); // ShareSDK 会使用 QQ 分享.
    }

    /**
     * Checks the known names in order and returns the tag of the first match, so Wechat.NAME gives
     * "wechat_session"; null, empty or unknown names give "".
     */
    public static String parsePlatformName(String platformName) {
        return TextUtils.isEmpty(platformName) ? "" :
               PLATFORM_SINA_WEIBO.equals(platformName) ? "weibo" :
               PLATFORM_WECHAT.equals(platformName) ? "wechat_session" :
               PLATFORM_WECHAT_TIMELINE.equals(platformName) ? "wechat_timeline" :
               PLATFORM_TENCENT_QQ.equals(platformName) ? "qq" :
               PLATFORM_TENCENT_QZONE.equals(platformName) ? "qzone" :
               PLATFORM_CLIPBOARD.equals(platformName) ? "copy_link" : "";
    }
}
