/*
 * Lists the subcategories of one category as rows, each with an icon and a name. getView reuses
 * recycled rows through a holder stored in the row's tag. It reads the subcategory from the
 * category on every call, so the adapter keeps no copy of its own.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Category;
import com.squareup.picasso.Picasso;

public class CategoriesSubcategoriesAdapter extends BaseAdapter {

    private Category mCategory;

    public CategoriesSubcategoriesAdapter(Category category) {
        mCategory = category;
    }

    @Override
    public int getCount() {
        // The live list is read on every call, so the count follows whatever the category's list
        // holds at that moment.
        return mCategory.getSubcategories().size();
    }

    @Override
    public Object getItem(int position) {
        return mCategory.getSubcategories().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change if the subcategories are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent
                    .getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the inflater does not apply the root's
            // layout params from the parent.
            convertView = inflater.inflate(R.layout.list_subcategories_item, null);
            itemViewHolder = new ItemViewHolder();
            findItemView(itemViewHolder, convertView);
        } else {
            // A recycled row already carries the holder that findItemView set, so the view lookups
            // are skipped.
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Picasso replaces any earlier load aimed at the same ImageView, so a recycled row ends up
        // showing this position's icon.
        Picasso.with(parent.getContext())
                .load(mCategory.getSubcategories().get(position).getIcon_url()).into(itemViewHolder.icon);
        itemViewHolder.name.setText(mCategory.getSubcategories().get(position).getName());
        return convertView;
    }

    private void findItemView(ItemViewHolder itemViewHolder, View convertView) {
        itemViewHolder.icon = (ImageView) convertView.findViewById(R.id.subcategory_icon);
        itemViewHolder.name = (TextView) convertView.findViewById(R.id.subcategory_name);
        // The holder is stored in the tag so the else branch of getView can get it back.
        convertView.setTag(itemViewHolder);
    }

    /**
     * ViewHolder，加快ListView的滚动速度
     */
    public static class ItemViewHolder {
        private ImageView icon;
        private TextView name;
    }
}
