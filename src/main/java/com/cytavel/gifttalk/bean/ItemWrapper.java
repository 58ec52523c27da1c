package com.cytavel.gifttalk.bean;

/**
 * An entry of the chosen-items list: type "item" carries a product in data.
 */
public class ItemWrapper {

    private String type;
    private Item data;

    public String getType() {
        return type;
    }

    public Item getData() {
        return data;
    }
}
