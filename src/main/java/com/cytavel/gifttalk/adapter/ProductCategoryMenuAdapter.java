package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.view.ProductTreeMenuItemView;

import java.util.List;

/**
 * The menu of product categories beside the category list; the selected category is marked.
 */
public class ProductCategoryMenuAdapter extends BaseAdapter {

    private List<Category> mCategories;

    public ProductCategoryMenuAdapter(List<Category> categories) {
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
        return position;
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
