/*
 * Adapts a paginated header grid to ContainedScrollable so it can sit under a floating header in a
 * tabbed pager. Scroll events from the grid are relayed to one outside listener, and padding is
 * read from the grid. The overlay height becomes extra top padding through VerticalPolymer. The
 * minimum content height is kept by recomputing bottom padding each time the grid reports changed
 * content. The grid view must be an ObsverableHeanderGridView that is also a HeaderGridView, or
 * the casts fail.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Parcelable;

import com.cytavel.gifttalk.util.VerticalPolymer;
import com.cytavel.gifttalk.view.HeaderGridView;
import com.cytavel.gifttalk.view.ObsverableHeanderGridView;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;
import com.cytavel.gifttalk.view.generic.Padding;

import java.util.List;

public abstract class ScrollablePaginationGridViewFragment<E extends Parcelable, T extends List<E>>
    extends PaginationGridViewFragment<E, T>
    implements ObservableScroll.OnScrollChangedListener, PagerTabbedScrollableComplexFragment.ContainedScrollable, Padding {

    /**
     * Outside listener, typically the tabbed parent, that receives relayed scroll positions.
     */
    private ObservableScroll.OnScrollChangedListener mOnScrollChangedListener;

    @Override
    public ObservableScroll.OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    @Override
    public void setOnScrollChangedListener(ObservableScroll.OnScrollChangedListener listener) {
        // The fragment registers itself on the grid only while an outside listener exists, so with
        // null the grid stops reporting scrolls to this fragment.
        mOnScrollChangedListener = listener;
        if (mOnScrollChangedListener != null) {
            ((ObsverableHeanderGridView) getGridView()).setOnScrollChangedListener(this);
        } else {
            ((ObsverableHeanderGridView) getGridView()).setOnScrollChangedListener(null);
        }
    }

    @Override
    public void onScrollChanged(int l, int t) {
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t);
        }
    }

    @Override
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        ((ObsverableHeanderGridView) getGridView()).setOnContentChangedListener(listener);
    }

    @Override
    public int getContentHeight() {
        // Height of the grid's content as measured by the observable grid, used below to size the
        // bottom filler.
        return ((ObsverableHeanderGridView) getGridView()).getContentHeight();
    }

    @Override
    public int getScrollTop() {
        return ((ObsverableHeanderGridView) getGridView()).getScrollTop();
    }

    @Override
    public void setScrollTop(int y) {
        ((ObsverableHeanderGridView) getGridView()).setScrollTop(y);
    }

    @Override
    public int getPaddingLeft() {
        return getGridView().getPaddingLeft();
    }

    @Override
    public int getPaddingTop() {
        return getGridView().getPaddingTop();
    }

    @Override
    public int getPaddingRight() {
        return getGridView().getPaddingRight();
    }

    @Override
    public int getPaddingBottom() {
        return getGridView().getPaddingBottom();
    }

    @Override
    public void setOverlayHeight(int height) {
        // Top padding equal to the overlay height keeps the first row below the header;
        // getOverlayHeight reads it back through the same helper.
        VerticalPolymer.obtain().setPolymerPaddingTopForGridView((HeaderGridView) getGridView(), height);
    }

    @Override
    public int getOverlayHeight() {
        return VerticalPolymer.obtain().getPolymerPaddingTopForGridView((HeaderGridView) getGridView());
    }

    @Override
    public void setMinContentHeight(final int height) {
        ((ObsverableHeanderGridView) getGridView()).setOnContentChangedListener(new OnContentChangedListener() {
            @Override
            public void onContentChanged() {
                // Posted so the height is read on a later turn of the grid's message queue, after
                // this callback returns.
                getGridView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Bottom padding fills the gap up to the minimum height and never goes
                        // negative. Example: a minimum of 880 and content of 600 give 280; content
                        // of 1000 gives 0.
                        VerticalPolymer.obtain().setPolymerPaddingBottom(getGridView(),
                                Math.max(0, height - ((ObsverableHeanderGridView) getGridView()).getContentHeight()));
                    }
                });
            }
        });
    }
}
