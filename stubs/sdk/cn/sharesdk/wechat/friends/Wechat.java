// Stand-in for ShareSDK's Wechat platform class: only its name, the id given to ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
