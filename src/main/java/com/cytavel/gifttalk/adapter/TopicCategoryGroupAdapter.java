/*
 * Lists topic category groups; each row shows the group name above a grid of the group's tags.
 * Rows are recycled through a ViewHolder stored as the row's tag. The holder creates its grid
 * adapter the first time it is used and afterwards only resets it with the new group's tags.
 * Tapping a grid cell starts NewTopicArticleActivity for the tag at that position.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.CategoryTopicGroup;

import java.util.List;

public class TopicCategoryGroupAdapter extends BaseAdapter {
    private List<CategoryTopicGroup> mItems;

    /**
     * One is made per inflated row, and it also serves as that row's grid item-click listener.
     */
    static class ViewHolder implements AdapterView.OnItemClickListener {
        private TopicCategoryGroupItemAdapter bodyAdapter;
        private GridView body;
        private TextView title;

        public ViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.item_category_tags_title);
            this.body = (GridView) view.findViewById(R.id.item_category_tags_gv);
            // Storing the holder as the tag is what lets getView get it back from a recycled row.
            view.setTag(this);
        }

        public void setContent(CategoryTopicGroup groupData) {
            // The grid adapter and listener are set once per row view; recycling swaps the data,
            // not the adapter.
            if (this.bodyAdapter == null) {
                this.bodyAdapter = new TopicCategoryGroupItemAdapter(groupData.getTags());
                this.body.setAdapter(this.bodyAdapter);
                this.body.setOnItemClickListener(this);
            } else {
                this.bodyAdapter.resetData(groupData.getTags());
            }
            this.title.setText(groupData.getName());
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag is read from the row's current grid adapter, so a recycled row opens the
            // group it now shows.
            parent.getContext().startActivity(NewTopicArticleActivity.createIntent(parent.getContext(), this.bodyAdapter.getItem(position)));
        }
    }

    public TopicCategoryGroupAdapter(List<CategoryTopicGroup> items) {
        this.mItems = items;
    }

    public int getCount() {
        return this.mItems.size();
    }

    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the data changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView = View.inflate(parent.getContext(), R.layout.fragment_category_topic_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(this.mItems.get(position));
        return convertView;
    }

    /**
     * The given list is kept by reference, not copied, and then every row is refreshed.
     */
    public void resetData(List<CategoryTopicGroup> datas) {
        this.mItems = datas;
        notifyDataSetChanged();
    }
}
