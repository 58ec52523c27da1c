package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.view.ProductTreeMenuItemView;

import java.util.List;

/**
 * The menu of product categories beside the category list (the same categories, one menu item each); the
 * selected category is marked.
 */
public class ProductCategoryMenuAdapter extends ProductCategoriesAdapter {

    public ProductCategoryMenuAdapter(List<Category> categories) {
        super(categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductTreeMenuItemView view = convertView instanceof ProductTreeMenuItemView
                ? (ProductTreeMenuItemView) convertView
                : new ProductTreeMenuItemView(parent.getContext());
        view.setContent(getItem(position));
        return view;
    }
}
