package com.cytavel.gifttalk.bean.share;

/**
 * A sharing platform's settings (from ShareSDK.xml): its app key and OAuth redirect url.
 */
public class ShareInfo {

    private String appkey;
    private String redirectUrl;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
