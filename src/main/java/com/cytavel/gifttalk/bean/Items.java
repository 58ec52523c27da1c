/*
 * Wrapper for a JSON object whose items field holds the product list.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class Items {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
