/*
 * Row of page indicators with one inflated item per page, where the current page's item is marked
 * selected.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.R;

public class PageIndicatorView extends LinearLayout {

    private int mPageCount;
    private int mCurrentPage;
    private int mLayoutIndicatorItem;


    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PageIndicatorView, defStyle, 0);
        try {
            // Falls back to 0 when the attribute is absent.
            mLayoutIndicatorItem = a.getResourceId(R.styleable.PageIndicatorView_indicatorLayout, 0);
        } finally {
            a.recycle();
        }

    }



    /**
     * Rebuilds all items from scratch, and a zero or negative count leaves the row empty. New
     * items are not selected here, so setCurrentPage should follow.
     */
    public void setPageCount(int count) {
        mPageCount = count;
        removeAllViews();
        while (count > 0) {
            inflate(getContext(), mLayoutIndicatorItem, this);
            --count;
        }
    }

    /**
     * A page outside 0 to count−1 leaves every item unselected.
     */
    public void setCurrentPage(int page) {
        mCurrentPage = page;
        for (int i = 0; i != getChildCount(); ++i)
            getChildAt(i).setSelected(i == page);
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }
}
