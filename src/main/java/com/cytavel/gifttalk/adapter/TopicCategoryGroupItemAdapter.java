/*
 * Supplies grid cells built in code, an icon above a single-line name. Each cell keeps a holder in
 * its view tag, so a recycled cell skips construction and only rebinds the name and image.
 * resetData swaps the whole list and notifies the grid; a null list gives no cells.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.model.Tag;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The tags of one topic category group, in a grid: each cell shows the tag's icon and name.
 */
public class TopicCategoryGroupItemAdapter extends BaseAdapter {

    /**
     * Replaced by resetData; the list is kept as given, not copied.
     */
    private List<Tag> mTags;

    public TopicCategoryGroupItemAdapter(List<Tag> tags) {
        mTags = tags;
    }

    public void resetData(List<Tag> tags) {
        mTags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTags != null ? mTags.size() : 0;
    }

    @Override
    public Tag getItem(int position) {
        // Throws on a null list or an out-of-range position; the grid asks only within getCount.
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a tag when resetData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        if (convertView == null) {
            // Density is read only when a new cell is built: at density 2.0 the 44 dip icon
            // becomes 88 px and the 6 dip padding 12 px.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            holder = new ViewHolder();
            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.icon, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            holder.name = new TextView(context);
            holder.name.setSingleLine();
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.name.setGravity(Gravity.CENTER);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Tag tag = getItem(position);
        holder.name.setText(tag.getName());
        if (!TextUtils.isEmpty(tag.getImageUri())) {
            Picasso.with(context).load(tag.getImageUri()).into(holder.icon);
        } else {
            // A recycled cell may still have a load running or an image from its previous tag;
            // cancelling and clearing keeps that image from showing beside this tag's name.
            Picasso.with(context).cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Keeps the cell's two views so that rebinding needs no lookups; it is stored as the cell's
     * tag.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
