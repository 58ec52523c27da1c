// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): text and image of one post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
