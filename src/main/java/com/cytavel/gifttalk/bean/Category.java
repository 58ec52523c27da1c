package com.cytavel.gifttalk.bean;

import java.util.List;

/**
 * A product category with its subcategories; {@code selected} is the menu's state, not the server's.
 */
public class Category extends BaseBean {

    private List<Subcategories> subcategories;
    private transient boolean selected;

    public List<Subcategories> getSubcategories() {
        return subcategories;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
