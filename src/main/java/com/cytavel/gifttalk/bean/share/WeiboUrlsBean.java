/*
 * Wraps a list of WeiboUrlBean entries; the list stays null until setUrls is called.
 */
package com.cytavel.gifttalk.bean.share;

import java.util.List;

public class WeiboUrlsBean {
    private List<WeiboUrlBean> urls;

    public List<WeiboUrlBean> getUrls() {
        return urls;
    }

    public void setUrls(List<WeiboUrlBean> urls) {
        this.urls = urls;
    }
}
