// Stand-in for ShareSDK's QQ platform class: only its name, the id given to ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
