package com.cytavel.gifttalk.bean.search;

import com.cytavel.gifttalk.bean.BaseBean;

/**
 * A value of a search filter: its key is sent as the filter's value; {@code select} is the
 * popup's state, not the server's.
 */
public class SearchChannel extends BaseBean {

    private String key;
    private transient boolean select;

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
