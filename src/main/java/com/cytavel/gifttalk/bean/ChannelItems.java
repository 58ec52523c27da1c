/*
 * Wrapper for a JSON object whose items field holds the channel entries.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class ChannelItems {

    private List<ChannelItem> items;

    public List<ChannelItem> getItems() {
        return items;
    }
}
