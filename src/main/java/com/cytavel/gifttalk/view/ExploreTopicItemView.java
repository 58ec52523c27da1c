/*
 * A row that shows topics in a paged strip next to a "list" control, and turns both kinds of click
 * into calls on one OnTopicEventListener. The caller supplies the pager adapter through
 * setAdapter. That method links the adapter to the pager, makes this view its page-click listener,
 * and keeps the row hidden while the adapter has no items. Views are looked up in onFinishInflate,
 * so setAdapter must come after inflation. Page clicks cast the clicked item to Topic, so the
 * adapter must supply Topic items.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Topic;
import com.cydanix.foundation.view.EnhancedViewPager;

public class ExploreTopicItemView extends RelativeLayout implements View.OnClickListener, EnhancedViewPager.OnPageClickListener {

    private EnhancedViewPager mViewPager;

    private EnhancedViewPager.Adapter mAdapter;

    public ExploreTopicItemView(Context context) {
        this(context, null);
    }

    public ExploreTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (EnhancedViewPager) findViewById(R.id.item_explore_topic_pager);
        findViewById(R.id.item_explore_topic_list).setOnClickListener(this);

        mViewPager.setOffscreenPageLimit(6);
    }

    /**
     * The observer makes the row INVISIBLE, so it still takes its space, whenever the adapter
     * reports zero items, and VISIBLE otherwise. Each call registers one more observer on the
     * adapter it is given.
     */
    public void setAdapter(EnhancedViewPager.Adapter adapter) {
        this.mAdapter = adapter;
        mAdapter.setViewPager(mViewPager);
        adapter.setOnPageClickListener(this);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (ExploreTopicItemView.this.mAdapter.getCount() == 0) {
                    setVisibility(INVISIBLE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
        // Fires the observer once right away so the visibility matches the starting count; for
        // example, an empty adapter hides the row before anything is shown.
        adapter.notifyDataSetChanged();
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the list control is registered with this listener, in onFinishInflate.
            case R.id.item_explore_topic_list: {
                fireOnTopicListClicked();
            }
            break;
        }
    }

    /**
     * Does nothing when no listener is set; the same holds for fireOnTopicItemClicked.
     */
    public void fireOnTopicListClicked() {
        if (mOnTopicEventListener != null) {
            mOnTopicEventListener.onTopicListClicked();
        }
    }

    public void fireOnTopicItemClicked(Topic item) {
        if (mOnTopicEventListener != null) {
            mOnTopicEventListener.onTopicItemClicked(item);
        }
    }

    @Override
    public void onPageClicked(PagerAdapter adapter, View view, int position, Object item) {
        // Throws ClassCastException if the adapter's item is not a Topic.
        fireOnTopicItemClicked((Topic) item);
    }

    public interface OnTopicEventListener {

        public void onTopicListClicked();

        public void onTopicItemClicked(Topic item);
    }

    /**
     * May stay null; both fire methods check it before calling.
     */
    private OnTopicEventListener mOnTopicEventListener;

    public void setOnTopicEventListener(OnTopicEventListener onTopicEventListener) {
        this.mOnTopicEventListener = onTopicEventListener;
    }
}
