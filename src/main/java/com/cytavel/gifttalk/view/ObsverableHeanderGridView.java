/*
 * Adds scroll and content-size reporting to a header grid. Scroll offsets are rebuilt from child
 * positions and measured heights: each tracked header adds its own height, and every item row
 * counts as tall as the first visible item child. Headers are measured as soon as they are added,
 * using the width spec saved by onMeasure, so their heights stay known after they scroll off
 * screen. Content listeners fire when the size changes, and one message-queue turn after the
 * adapter's data changes.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.cytavel.gifttalk.view.generic.MutableScroll;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;

import java.util.ArrayList;

public class ObsverableHeanderGridView extends HeaderGridView implements ObservableScroll, MutableScroll {

    public static final String TAG = ObservableListView.class.getSimpleName();

    private OnScrollChangedListener mOnScrollChangedListener;
    private OnContentChangedListener mOnContentChangedListener;


    public ObsverableHeanderGridView(Context context) {
        super(context);
    }

    public ObsverableHeanderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObsverableHeanderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Skipped while nothing is laid out, because the offset can only be derived from child
        // views.
        if (null != mOnScrollChangedListener && getChildCount() > 0)
            mOnScrollChangedListener.onScrollChanged(l, getScrollTop());
    }


    /**
     * Rows are rounded up for an odd item count. With 5 adapter entries and 1 header, 4 items give
     * 2 rows, times the first item child's height. Returns 0 while no item child is laid out.
     */
    @Override
    public int getContentHeight() {
        int height = 0;
        if (null != getFirstVisibleChild()) {
            // items are laid out two per row
            int itemCount = getAdapter().getCount() -getHeaderViewCount();
            if(itemCount % 2 == 1)
                itemCount++;
            itemCount = itemCount / 2;
            height = Math.max(0, itemCount) * getFirstVisibleChild().getMeasuredHeight();
        }
        return height;
    }


    /**
     * The listener is called at once, so a null argument fails here.
     */
    @Override
    public void setOnContentChangedListener(OnContentChangedListener l) {
        mOnContentChangedListener = l;
        l.onContentChanged();
    }



    /**
     * The observer moves from the old adapter to the new one, so only the current adapter's
     * changes reach the content listener. A null adapter leaves nothing registered.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (null != super.getAdapter()) {
            super.getAdapter().unregisterDataSetObserver(mDataSetObserver);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && null != adapter) {
        }

        super.setAdapter(adapter);

        if (null != super.getAdapter())
            super.getAdapter().registerDataSetObserver(mDataSetObserver);
    }

    @Override
    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    /**
     * A new listener gets one immediate callback with the current offset.
     */
    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
        if (null != listener)
            listener.onScrollChanged(0, getScrollTop());
    }

    /**
     * Headers whose heights feed the scroll math. addHeaderView keeps this list to at most one
     * entry.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<View>();

    /**
     * Width spec from the latest onMeasure. It stays 0 until the first pass, and measureItem
     * treats 0 as not yet known.
     */
    private int mWidthMeasureSpec;
    /**
     * Only the first header is accepted, and later calls are ignored.
     */
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        if(mHeaderViews.size() < 1){
            super.addHeaderView(v, data, isSelectable);
            mHeaderViews.add(v);
            measureItem(v);
        }
    }

    @Override
    public boolean removeHeaderView(View v) {
        mHeaderViews.remove(v);
        return super.removeHeaderView(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved after the parent's pass so headers added later can be measured at the same width.
        mWidthMeasureSpec = widthMeasureSpec;
        for (View v:mHeaderViews
        ) {
            measureItem(v);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mOnContentChangedListener)
            mOnContentChangedListener.onContentChanged();
    }


    /**
     * The offset is the padding minus child 0's top, plus the full item rows above, plus the
     * heights of headers before the first visible position. Example with 2 columns, one 300 px
     * header, 200 px rows, first position 6, child 0 top -50 and no padding: 50 + (6−2)/2×200 +
     * 300 = 750.
     */
    @Override
    public int getScrollTop() {
        final int count = getChildCount();
        int top = 0;
        if (count > 0) {
            top = getPaddingTop() - getChildAt(0).getTop();
            if (null != getFirstVisibleChild()) {
                top += Math.max(0, getFirstVisiblePosition() - getHeaderViewCount() * getNumColumns()) / getNumColumns() * getFirstVisibleChild().getMeasuredHeight();
            }
            for (int i =0; i != mHeaderViews.size() && i < getFirstVisiblePosition(); i++) {
                top += mHeaderViews.get(i).getMeasuredHeight();
            }
        }
        return top;
    }

    /**
     * Subtracts header heights, then row heights, until the rest of y fits inside one of them, and
     * jumps there at once. Example with a 300 px header, 200 px rows, 2 columns and y 450: 150 is
     * left, so position 2 is shown 150 px up. mHeaderViews must hold every header that
     * getHeaderViewCount reports.
     */
    @Override
    public void setScrollTop(int y) {
        for (int i = 0; ; i++) {
            int h;
            if (i < getHeaderViewCount()) {
                h = mHeaderViews.get(i).getMeasuredHeight();
            } else if (null != getFirstVisibleChild()) {
                h = getFirstVisibleChild().getMeasuredHeight();
            } else return;
            if (y <= h) {
                smoothScrollToPositionFromTop(i * getNumColumns(), -y, 0); // each header and row spans getNumColumns() positions
                return;
            } else {
                y -= h;
            }
        }
    }

    /**
     * Skips header children still on screen: with 1 header at first position 0 it picks child 1,
     * and otherwise child 0.
     */
    private View getFirstVisibleChild() {
        return getChildAt(Math.max(0, getHeaderViewCount() - getFirstVisiblePosition()));
    }


    /**
     * Needs FrameLayout.LayoutParams on the view. A positive fixed height is measured exactly,
     * while match or wrap values (negative constants) get an unspecified spec.
     */
    private void measureItem(View v) {

        if(mWidthMeasureSpec == 0) {
            return;
        }
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();

        if (p == null) {
            p = (FrameLayout.LayoutParams)generateDefaultLayoutParams();
        }

        int childWidthSpec = getChildMeasureSpec(mWidthMeasureSpec,
            getPaddingLeft() + getPaddingRight(), p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Posting runs the content callback on a later message-queue turn, not inside the adapter's
     * notify call.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver();
    private class DataSetObserver extends android.database.DataSetObserver implements Runnable {
        @Override
        public void onChanged() {
            super.onChanged();
            ObsverableHeanderGridView.this.post(this);
        }

        @Override
        public void run() {
            if (null != mOnContentChangedListener)
                mOnContentChangedListener.onContentChanged();
        }
    }

}
