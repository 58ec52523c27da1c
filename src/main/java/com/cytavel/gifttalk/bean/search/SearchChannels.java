/*
 * Groups a list of SearchChannel entries under a key string, on top of BaseBean.
 */
package com.cytavel.gifttalk.bean.search;

import com.cytavel.gifttalk.bean.BaseBean;

import java.util.List;

public class SearchChannels extends BaseBean {

    private String key;
    private List<SearchChannel> channels;

    public SearchChannels() {
    }

    public SearchChannels(String key, List<SearchChannel> channels) {
        this.key = key;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through here.
        this.channels = channels;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<SearchChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<SearchChannel> channels) {
        this.channels = channels;
    }
}
