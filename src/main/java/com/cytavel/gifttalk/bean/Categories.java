/*
 * Wrapper for a JSON object whose categories field holds the category list.
 */
package com.cytavel.gifttalk.bean;

import java.util.List;

public class Categories {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
