// Stand-in for ShareSDK's WechatClientNotExistException: the cause reported when the WeChat app is absent.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    private static final long serialVersionUID = 1L;
}
