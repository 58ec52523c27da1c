/*
 * Shows topic banners as pages of an EnhancedViewPager, with one inflated pager_item_explore_topic
 * view per topic. Each page stores its topic as the view tag and loads the banner image with
 * Picasso. The adapter itself is the click listener, and a click is passed to the base's
 * item-click event with the topic and its position in the list. Page views are added in
 * instantiateItem and removed in destroyItem.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.view.EnhancedViewPager;

import java.util.List;

public class TopicCategoryAdapter extends EnhancedViewPager.Adapter implements View.OnClickListener {
    private SpiceHub mSpiceHub;
    private List<CategoryTopicItem> mTopics;

    public TopicCategoryAdapter(SpiceHub spiceHub, List<CategoryTopicItem> topics) {
        this.mSpiceHub = spiceHub;
        this.mTopics = topics;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_explore_topic, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.item_explore_topic_pager_inner_imageView);
        v.setOnClickListener(this);
        if (mTopics != null) {
            CategoryTopicItem topic = this.mTopics.get(position);
            // The tag is how onClick later finds out which topic was tapped.
            v.setTag(topic);
            Picasso.with(container.getContext()).load(topic.getBannerImageUrl()).into(image);
        }
        // The last page gets symmetric horizontal padding
        if (position == this.mTopics.size() - 1) {
            // The left padding is reused on the right, and top and bottom padding are set to zero.
            int padding = v.getPaddingLeft();
            v.setPadding(padding, 0, padding, 0);
        }
        applyPageMarginWorkaround(position, v);
        // The view is also returned as the page key, and destroyItem casts it back to remove it.
        container.addView(v);
        return v;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void onClick(View v) {
        // indexOf matches by equals, so when two topics are equal the first one's position is
        // reported.
        fireItemClickEvent(v, v.getTag(), this.mTopics.indexOf(v.getTag()));
    }

    public int getCount() {
        return this.mTopics.size();
    }
}
