/*
 * Reports the web view's scroll offset and size changes to one listener each, behind the scroll
 * interfaces used elsewhere. The top offset is the vertical scroll position, which setScrollTop
 * also sets. Setting a listener reports the current state at once: the scroll offset on the next
 * pass of the message queue, the content change synchronously.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cytavel.gifttalk.view.generic.MutableScroll;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;

public class ObservableWebView extends WebView implements ObservableScroll, MutableScroll {

    public static final String TAG = ObservableWebView.class.getSimpleName();

    private ObservableScroll.OnScrollChangedListener mOnScrollChangedListener;
    private OnContentChangedListener mOnContentChangedListener;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // Only the new offsets are passed on; the old ones are dropped.
            mOnScrollChangedListener.onScrollChanged(l, t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnContentChangedListener != null) {
            // Any change of the view's own size is reported as a content change.
            mOnContentChangedListener.onContentChanged();
        }
    }

    @Override
    public ObservableScroll.OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    @Override
    public void setOnScrollChangedListener(final ObservableScroll.OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
        if (listener != null) {
            // told the current offset once the caller is done: ArticleActivity sets itself before finding its views
            post(new Runnable() {
                @Override
                public void run() {
                    // Skips a listener that was replaced or cleared before this ran.
                    if (mOnScrollChangedListener == listener) {
                        listener.onScrollChanged(getScrollX(), getScrollTop());
                    }
                }
            });
        }
    }

    @Override
    public int getScrollTop() {
        return getScrollY();
    }

    @Override
    public void setScrollTop(int y) {
        scrollTo(getScrollX(), y);
    }

    @Override
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        mOnContentChangedListener = listener;
        if (listener != null) {
            // Called at once, before the setter returns.
            listener.onContentChanged();
        }
    }
}
