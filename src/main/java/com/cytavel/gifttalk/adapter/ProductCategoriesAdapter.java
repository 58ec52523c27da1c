/*
 * Adapts a list of product categories to ProductCategoriesItemView rows, binding each row with its
 * category and its position.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.view.ProductCategoriesItemView;

import java.util.List;

/**
 * The product categories, each with the grid of its subcategories.
 */
public class ProductCategoriesAdapter extends BaseAdapter {

    /**
     * Must not be null, since getCount calls size on it.
     */
    private List<Category> mCategories;

    public ProductCategoriesAdapter(List<Category> categories) {
        mCategories = categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a category when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a ProductCategoriesItemView is reused, so ProductCategoryMenuAdapter can override
        // getView with its own row type without mixing the two.
        ProductCategoriesItemView view = convertView instanceof ProductCategoriesItemView
                ? (ProductCategoriesItemView) convertView
                : new ProductCategoriesItemView(parent.getContext());
        view.setContent(getItem(position), position);
        return view;
    }
}
