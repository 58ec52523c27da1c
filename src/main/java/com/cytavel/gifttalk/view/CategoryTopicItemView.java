/*
 * Shows a pager of topic items beside a control for the full topic list, and turns clicks on
 * either into OnTopicEventListener calls. The pager is looked up after inflation, so setAdapter
 * must come after onFinishInflate. setAdapter wires the adapter to the pager and this view. It
 * also hides the view, keeping its space, while the adapter has no items.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cydanix.foundation.view.EnhancedViewPager;

public class CategoryTopicItemView extends RelativeLayout
    implements View.OnClickListener, EnhancedViewPager.OnPageClickListener {

    private EnhancedViewPager mViewPager;
    private EnhancedViewPager.Adapter mAdapter;
    private OnTopicEventListener mOnTopicEventListener;

    public CategoryTopicItemView(final Context context) {
        this(context, null);
    }

    public CategoryTopicItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (EnhancedViewPager) findViewById(R.id.item_explore_topic_pager);
        findViewById(R.id.item_explore_topic_list).setOnClickListener(this);
        // Keeps up to six pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.setOffscreenPageLimit(6);
    }

    public void setAdapter(EnhancedViewPager.Adapter adapter) {
        mAdapter = adapter;
        adapter.setViewPager(mViewPager);
        adapter.setOnPageClickListener(this);
        // Registered before the notify below, so the visibility matches the item count at once.
        // INVISIBLE keeps the layout space, unlike GONE.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapter.getCount() == 0) {
                    setVisibility(INVISIBLE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
        adapter.notifyDataSetChanged();
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.item_explore_topic_list:
            fireOnTopicListClicked();
            break;
        }
    }

    public void fireOnTopicListClicked() {
        if (mOnTopicEventListener != null) {
            mOnTopicEventListener.onTopicListClicked();
        }
    }

    /**
     * Does nothing when no listener is set, as with fireOnTopicListClicked.
     */
    public void fireOnTopicItemClicked(CategoryTopicItem item) {
        if (mOnTopicEventListener != null) {
            mOnTopicEventListener.onTopicItemClicked(item);
        }
    }

    @Override
    public void onPageClicked(final PagerAdapter adapter, final View view,
                                 final int position, final Object item) {
        // The pager's items are expected to be CategoryTopicItem; any other type makes this cast
        // throw.
        fireOnTopicItemClicked((CategoryTopicItem) item);
    }

    public void setOnTopicEventListener(final OnTopicEventListener onTopicEventListener) {
        mOnTopicEventListener = onTopicEventListener;
    }

    public static interface OnTopicEventListener {
        public void onTopicListClicked();

        public void onTopicItemClicked(CategoryTopicItem topic);
    }
}
