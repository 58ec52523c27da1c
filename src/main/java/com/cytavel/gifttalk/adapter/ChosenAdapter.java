/*
 * Adapts a list of products to ProductItemView_new rows. It reuses views the list hands back and
 * asks only the first row to show its time line.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.gifttalk.bean.Item;
import com.cytavel.gifttalk.view.ProductItemView_new;

import java.util.List;

/**
 * The chosen products, shown in the staggered grid; the first one carries the time of the next update.
 */
public class ChosenAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: after changing the list, call notifyDataSetChanged for the
     * grid to follow.
     */
    private List<Item> mItems;

    public ChosenAdapter(List<Item> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new row is built.
        ProductItemView_new view = convertView instanceof ProductItemView_new
                ? (ProductItemView_new) convertView
                : new ProductItemView_new(parent.getContext());
        // The time flag is set on every bind, so a recycled view that was at position 0 hides its
        // time again.
        view.setContent(getItem(position),
                position == 0 ? ProductItemView_new.TIME_VISIBLE : ProductItemView_new.TIME_GONE);
        return view;
    }
}
