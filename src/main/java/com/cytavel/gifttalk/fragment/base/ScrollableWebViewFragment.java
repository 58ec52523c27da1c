/*
 * Gives a web page the ContainedScrollable behaviour so it can sit under a floating header in a
 * tabbed pager. The page's layout lives in the loaded document, so the overlay height and minimum
 * content height are converted from device pixels to CSS pixels. Injected JavaScript writes them
 * into the body's margin-top and min-height. After each change the injection repeats on a timer
 * for a while. The scroll listener is stored and attached to the web view whenever one exists,
 * including after the view is created.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cytavel.gifttalk.view.ObservableWebView;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;
import com.cytavel.gifttalk.view.generic.Padding;

public class ScrollableWebViewFragment extends WebViewFragment
        implements ObservableScroll.OnScrollChangedListener, PagerTabbedScrollableComplexFragment.ContainedScrollable, Padding {

    private ObservableScroll.OnScrollChangedListener mOnScrollChangedListener;

    @Override
    public ObservableScroll.OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    @Override
    public void setOnScrollChangedListener(ObservableScroll.OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
        // Before the web view exists, the listener is only stored; onViewCreated applies it later.
        if (getObservableWebView() != null) {
            if (mOnScrollChangedListener != null) {
                getObservableWebView().setOnScrollChangedListener(this);
            } else {
                getObservableWebView().setOnScrollChangedListener(null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-applies a listener that was set before the view existed.
        setOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t);
        }
    }

    @Override
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        getObservableWebView().setOnContentChangedListener(listener);
    }

    @Override
    public int getContentHeight() {
        return getObservableWebView().getContentHeight();
    }

    @Override
    public int getScrollTop() {
        // Scroll position as reported by the observable web view; the tabbed parent compares it
        // with the header offset.
        return getObservableWebView().getScrollTop();
    }

    @Override
    public void setScrollTop(int y) {
        getObservableWebView().setScrollTop(y);
    }

    @Override
    public int getPaddingLeft() {
        return getWebView().getPaddingLeft();
    }

    @Override
    public int getPaddingTop() {
        return getWebView().getPaddingTop();
    }

    @Override
    public int getPaddingRight() {
        return getWebView().getPaddingRight();
    }

    @Override
    public int getPaddingBottom() {
        return getWebView().getPaddingBottom();
    }

    /**
     * Raw pixel height as given, returned by getOverlayHeight; the two fields below hold the
     * CSS-pixel values injected into the page.
     */
    private int mOverlayHeight;

    private int mOverlayHeightInViewPort;

    private int mMinContentHeightInViewPort;

    /**
     * Remaining runs of mUpdateContentRect; each setter resets it to 30.
     */
    private int mUpdateCount;

    // Applies the overlay offset and minimum height to the page body, repeating a limited number of times
    private Runnable mUpdateContentRect = new Runnable() {
        @Override
        public void run() {
            if (getWebView() != null) {
                // Drops any run already scheduled, so a second setter call restarts a single chain
                // instead of adding a parallel one.
                getWebView().removeCallbacks(this);
                getWebView().loadUrl("javascript:(function (top,height){document.body.style.minHeight=height+\"px\";document.body.style.marginTop=top+\"px\";})("
                        + mOverlayHeightInViewPort + "," + mMinContentHeightInViewPort + ")");
                // A count of 30 gives the immediate run plus 29 delayed ones, 100 ms apart, about
                // three seconds in all. If the web view is gone, the chain ends without
                // rescheduling.
                if (--mUpdateCount > 0) {
                    getWebView().postDelayed(this, 100);
                }
            }
        }
    };

    @Override
    public void setOverlayHeight(int height) {
        mOverlayHeight = height;
        mOverlayHeightInViewPort =
                (int) (height / getResources().getDisplayMetrics().density);
        mUpdateCount = 30;
        mUpdateContentRect.run();
    }

    @Override
    public int getOverlayHeight() {
        return mOverlayHeight;
    }

    @Override
    public void setMinContentHeight(int height) {
        // Same conversion as the overlay height, and the same restart of the injection chain, so
        // both values are re-sent together.
        mMinContentHeightInViewPort =
                (int) (height / getResources().getDisplayMetrics().density);
        mUpdateCount = 30;
        mUpdateContentRect.run();
    }

    /**
     * The web view must be an ObservableWebView, or the cast fails.
     */
    private ObservableWebView getObservableWebView() {
        return (ObservableWebView) getWebView();
    }
}
