/*
 * Supplies the two-column StaggeredGridView, built from the same attributes and given the id
 * android.R.id.list, as the refreshable content of PullToRefreshBase; its adapter is set through
 * getRefreshableView().
 */
package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.gifttalk.view.gridview.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView view = new StaggeredGridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
