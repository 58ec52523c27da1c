/*
 * Wrapper for a JSON object whose items field holds the wrapped entries.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class ItemWrappers {

    private List<ItemWrapper> items;

    public List<ItemWrapper> getItems() {
        return items;
    }
}
