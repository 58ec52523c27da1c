/*
 * A list row that shows one tag group: the group's name as a title and its tags in a paged view.
 * The host list injects a SpiceHub through setSpiceHub and then calls setContent, which builds a
 * fresh TagAdapter from that hub and the group's tags and binds it to the pager. The child views
 * are looked up in onFinishInflate, so the row must be inflated from XML before setTitleString or
 * setContent is called.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.TagAdapter;
import com.cytavel.gifttalk.model.TagGroup;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cydanix.foundation.adapter.MultiAdapter;
import com.cydanix.foundation.view.EnhancedViewPager;

public class ExploreTagsItemView extends RelativeLayout implements MultiAdapter.ContentBinder<TagGroup>, SpiceHub.Gateway {

    /**
     * Handed to each new TagAdapter in setContent, so it must be set before the first bind.
     */
    private SpiceHub mSpiceHub;

    private TextView mTitleView;
    private EnhancedViewPager mViewPager;

    private EnhancedViewPager.Adapter mAdapter;

    public void setTitleString(String title) {
        mTitleView.setText(title);
    }

    public ExploreTagsItemView(Context context) {
        this(context, null);
    }

    public ExploreTagsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.item_explore_tags_title);
        mViewPager = (EnhancedViewPager) findViewById(R.id.item_explore_tags_pager);
        mViewPager.setOffscreenPageLimit(6);
    }

    @Override
    public void setContent(int position, TagGroup data) {
        setTitleString(data.getName());
        // A new adapter replaces the old one on every bind, so a recycled row never keeps the
        // previous group's tags. The adapter is given the pager before the pager is given the
        // adapter.
        mAdapter
                = new TagAdapter(getSpiceHub(), data.getTags());
        mAdapter.setViewPager(mViewPager);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Goes to the current adapter, so this only works after setContent has run. A listener set
     * here is lost when the next setContent replaces the adapter.
     */
    public void setOnPageClickListener(EnhancedViewPager.OnPageClickListener onPageClickListener) {
        mAdapter.setOnPageClickListener(onPageClickListener);
    }

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        this.mSpiceHub = spiceHub;
    }
}
