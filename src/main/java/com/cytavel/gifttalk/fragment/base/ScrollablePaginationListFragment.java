/*
 * Lets an observable list act as a page under a floating header in a tabbed pager. Scroll events
 * from the list are passed on to one outside listener, and padding values come from the list. The
 * overlay height is applied as top padding through VerticalPolymer. Each content change re-derives
 * bottom padding from the required minimum height. The list must be an ObservableListView, or the
 * casts fail.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Parcelable;
import android.widget.ListView;

import com.cytavel.gifttalk.util.VerticalPolymer;
import com.cytavel.gifttalk.view.ObservableListView;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;
import com.cytavel.gifttalk.view.generic.Padding;

import java.util.List;

public abstract class ScrollablePaginationListFragment<E extends Parcelable, T extends List<E>>
    extends PaginationListFragment<E, T>
    implements ObservableScroll.OnScrollChangedListener, PagerTabbedScrollableComplexFragment.ContainedScrollable, Padding {

    /**
     * Receiver of relayed scroll positions; null means none.
     */
    private ObservableScroll.OnScrollChangedListener mOnScrollChangedListener;

    @Override
    public ObservableScroll.OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    @Override
    public void setOnScrollChangedListener(ObservableScroll.OnScrollChangedListener listener) {
        // With a non-null listener the fragment observes the list itself and relays; with null it
        // detaches from the list entirely.
        mOnScrollChangedListener = listener;
        if (mOnScrollChangedListener != null) {
            ((ObservableListView) getListView()).setOnScrollChangedListener(this);
        } else {
            ((ObservableListView) getListView()).setOnScrollChangedListener(null);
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
        ((ObservableListView) getListView()).setOnContentChangedListener(listener);
    }

    @Override
    public int getContentHeight() {
        // Content height reported by the observable list, used to size the bottom filler below.
        return ((ObservableListView) getListView()).getContentHeight();
    }

    @Override
    public int getScrollTop() {
        return ((ObservableListView) getListView()).getScrollTop();
    }

    @Override
    public void setScrollTop(int y) {
        ((ObservableListView) getListView()).setScrollTop(y);
    }

    @Override
    public int getPaddingLeft() {
        return getListView().getPaddingLeft();
    }

    @Override
    public int getPaddingTop() {
        return getListView().getPaddingTop();
    }

    @Override
    public int getPaddingRight() {
        return getListView().getPaddingRight();
    }

    @Override
    public int getPaddingBottom() {
        return getListView().getPaddingBottom();
    }

    @Override
    public void setOverlayHeight(int height) {
        // Shifts list content down by the overlay height; getOverlayHeight returns the value
        // stored through the same helper.
        VerticalPolymer.obtain().setPolymerPaddingTop((ListView) getListView(), height);
    }

    @Override
    public int getOverlayHeight() {
        return VerticalPolymer.obtain().getPolymerPaddingTop((ListView) getListView());
    }

    @Override
    public void setMinContentHeight(final int height) {
        ((ObservableListView) getListView()).setOnContentChangedListener(new OnContentChangedListener() {
            @Override
            public void onContentChanged() {
                // Deferred to a later message-queue turn, after the content change has been
                // reported.
                getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Bottom padding is the minimum height minus content height, with no
                        // clamping. Example: 880 and 600 give 280, while content of 1000 gives
                        // -120, passed on as is.
                        VerticalPolymer.obtain().setPolymerPaddingBottom((ListView) getListView(),
                                height - ((ObservableListView) getListView()).getContentHeight());
                    }
                });
            }
        });
    }
}
