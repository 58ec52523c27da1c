// Stand-in for ShareSDK's WechatMoments platform class: only its name, the id given to ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
