package com.cytavel.gifttalk.view.generic;

/**
 * A scrolling view that reports its vertical scroll offset.
 */
public interface ObservableScroll {

    interface OnScrollChangedListener {
        void onScrollChanged(int l, int t);
    }

    OnScrollChangedListener getOnScrollChangedListener();

    void setOnScrollChangedListener(OnScrollChangedListener listener);

    int getScrollTop();
}
