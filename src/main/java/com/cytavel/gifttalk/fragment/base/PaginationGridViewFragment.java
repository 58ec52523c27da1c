/*
 * Loads further pages into a grid as the user nears its end. onScroll watches the index just past
 * the last visible cell. It asks the pagination adapter for one more page at the tail, once per
 * approach to the end. requestListRefresh reloads the first page from the head, ignoring cached
 * data.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.cytavel.gifttalk.adapter.base.PaginationAdapter;

import java.util.List;
import com.octo.android.robospice.persistence.DurationInMillis;

public abstract class PaginationGridViewFragment<E extends Parcelable, T extends List<E>>
        extends GridViewFragment<E, T> implements AbsListView.OnScrollListener {

    public static final int DEFAULT_PRE_FETCH_DISTANCE = 7;

    private int mPreFetchDistance = DEFAULT_PRE_FETCH_DISTANCE;

    /**
     * Last seen value of firstVisibleItem + visibleItemCount, used to notice when the visible tail
     * moves.
     */
    private int mLastTailPosition;

    /**
     * Set once a tail load is requested, so repeated scroll callbacks inside the trigger zone
     * don't request again.
     */
    private boolean mIsMoreRequested = false;

    public PaginationAdapter<E, T> getPaginationAdapter() {
        return (PaginationAdapter<E, T>) getAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getGridView().setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int tail = firstVisibleItem + visibleItemCount;
        if (mLastTailPosition != tail) {
            mLastTailPosition = tail;
            // Arriving at the last-but-one cell on a new tail position also clears the flag,
            // allowing a further request.
            if (tail == totalItemCount - 1) {
                mIsMoreRequested = false;
            }
        }
        // Example with distance 7 and 40 items: a tail of 34 or more requests once, and scrolling
        // back to 33 or less clears the flag. An empty grid gives 0 > -7, so it requests at once.
        if (tail > totalItemCount - getPreFetchDistance()) {
            if (!mIsMoreRequested) {
                mIsMoreRequested = true;
                requestListMore();
            }
        } else {
            mIsMoreRequested = false;
        }
    }

    public void requestListMore() {
        getPaginationAdapter().loadDataFromNetwork(PaginationAdapter.OFFSET_TAIL, getPaginationAdapter().getPageSize(), null);
    }

    public void requestListRefresh() {
        // ALWAYS_EXPIRED makes RoboSpice treat any cached copy as stale, so the head page is
        // fetched anew.
        getPaginationAdapter().loadDataFromNetwork(PaginationAdapter.OFFSET_HEAD, getPaginationAdapter().getPageSize(), DurationInMillis.ALWAYS_EXPIRED, null);
    }

    public int getPreFetchDistance() {
        return mPreFetchDistance;
    }

    public void setPreFetchDistance(int preFetchDistance) {
        mPreFetchDistance = preFetchDistance;
    }
}
