/*
 * Holds SearchChannels in a field named filters, exposed as getSearchChannels and
 * setSearchChannels; the no-argument constructor leaves it null.
 */
package com.cytavel.gifttalk.bean.search;

import java.util.List;

public class SearchChannelsWrapper{
    private List<SearchChannels> filters;

    public List<SearchChannels> getSearchChannels() {
        return filters;
    }

    public void setSearchChannels(List<SearchChannels> searchChannels) {
        this.filters = searchChannels;
    }

    public SearchChannelsWrapper(List<SearchChannels> searchChannels) {
        this.filters = searchChannels;
    }

    public SearchChannelsWrapper() {
    }
}
