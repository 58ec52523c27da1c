/*
 * A ListView that reports scrolling as a single pixel offset from the top, can jump to such an
 * offset, and tells a listener when its content may have changed size. Both directions of the
 * offset math assume that every non-header row is as tall as the first visible one, and they add
 * header heights taken from mHeaderViews. For this reason each header is measured on add and again
 * on every onMeasure. Content-change callbacks come from three places: setting the listener, a
 * size change, and adapter data changes posted through DataSetObserver.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.view.generic.MutableScroll;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.OnContentChangedListener;
import com.cydanix.foundation.util.Reflect;

import java.util.ArrayList;

public class ObservableListView
		extends ListView
		implements ObservableScroll, MutableScroll {
	
	public static final String TAG = ObservableListView.class.getSimpleName();

	private ObservableScroll.OnScrollChangedListener mOnScrollChangedListener;
	private OnContentChangedListener mOnContentChangedListener;
	/**
	 * Mirrors the headers in the order they were added, so index i here matches list position i.
	 * The plain addHeaderView(View) overloads funnel into the overridden three-argument one, which
	 * keeps the mirror complete.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	/**
	 * Stays 0 until the first onMeasure. While it is 0, measureItem does nothing.
	 */
	private int mWidthMeasureSpec;
	private final DataSetObserver mDataSetObserver = new DataSetObserver();

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Skipped while the list has no children, because getScrollTop would report 0 then.
		if ((mOnScrollChangedListener != null) && (getChildCount() > 0))
			mOnScrollChangedListener.onScrollChanged(l, getScrollTop());
	}

    @Override
	public int getContentHeight() {
		// Estimates height as (rows minus headers and footers) times the height of the first
		// visible non-header child. For example, 12 adapter rows with 2 headers, no footers and
		// 100px rows give 1000. The header heights are not included. The result is 0 when no such
		// child is on screen.
		return (getFirstVisibleChild() != null) ?
				Math.max(0,
                        getAdapter().getCount()
                                - getHeaderViewsCount()
						        - getFooterViewsCount()) *
						getFirstVisibleChild().getMeasuredHeight() : 0;
	}

	@Override
	public void setOnContentChangedListener(OnContentChangedListener listener) {
		this.mOnContentChangedListener = listener;
		// Calls the listener once right away so it can sync its state.
		listener.onContentChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer from the old adapter to the new one, so only the current adapter
		// triggers content callbacks.
		if (super.getAdapter() != null) {
			super.getAdapter().unregisterDataSetObserver(mDataSetObserver);
		}
		// Before KitKat, headers and footers had to be added before setAdapter. Wrapping the
		// adapter here, using the list's own internal header and footer lists while both are
		// empty, means views added later go into the lists this wrapper already holds. If reading
		// those fields fails, the adapter is used unwrapped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (adapter != null && !(adapter instanceof HeaderViewListAdapter)) {
				try {
					@SuppressWarnings("unchecked")
					ArrayList<ListView.FixedViewInfo> headerViewInfos =
							(ArrayList<ListView.FixedViewInfo>) Reflect.getFieldValue(ListView.class, "mHeaderViewInfos", this);
					@SuppressWarnings("unchecked")
					ArrayList<ListView.FixedViewInfo> footerViewInfos =
							(ArrayList<ListView.FixedViewInfo>) Reflect.getFieldValue(ListView.class, "mFooterViewInfos", this);
					if (headerViewInfos.size() == 0 && footerViewInfos.size() == 0) {
						adapter = new HeaderViewListAdapter(headerViewInfos, footerViewInfos, adapter);
					}
				} catch (Exception e) {
					Log.e(ObservableListView.TAG, "Failed to make hacks on header view", e);
				}
			}
		}
		super.setAdapter(adapter);
		if (super.getAdapter() != null) {
			super.getAdapter().registerDataSetObserver(mDataSetObserver);
		}
    }

	@Override
	public ObservableScroll.OnScrollChangedListener getOnScrollChangedListener() {
		return mOnScrollChangedListener;
	}

	@Override
	public void setOnScrollChangedListener(ObservableScroll.OnScrollChangedListener listener) {
		this.mOnScrollChangedListener = listener;
		// Pushes the current offset at once, with the horizontal value fixed at 0.
		if (listener != null)
			listener.onScrollChanged(0, getScrollTop());
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		mHeaderViews.add(v);
		// Measures the header right away so getScrollTop and setScrollTop have its height before
		// the next layout pass.
		measureItem(v);
	}

	@Override
	public boolean removeHeaderView(View v) {
		mHeaderViews.remove(v);
		return super.removeHeaderView(v);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Saved so measureItem can measure headers against the list's width. Headers are
		// remeasured on every pass because the width may change.
		mWidthMeasureSpec = widthMeasureSpec;
		for (View v : mHeaderViews) {
			measureItem(v);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnContentChangedListener != null) {
			mOnContentChangedListener.onContentChanged(); 
		}
	}

	/**
	 * Adds three parts: how far the top child sits above the top padding, the rows above it times
	 * the row height, and the heights of the headers above it. For example, with padding 0, a top
	 * child at -30, first visible position 3, 2 headers of 50 and 80px and 100px rows, the result
	 * is 30 + 1*100 + 130 = 260.
	 */
	@Override
	public int getScrollTop() {
		int offset = 0;
		if (getChildCount() > 0) {
			offset = getPaddingTop() - getChildAt(0).getTop();
			if (getFirstVisibleChild() != null) {
				offset += Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount())
						* getFirstVisibleChild().getMeasuredHeight();
			}
			for (int i = 0; (i != mHeaderViews.size()) && (i < getFirstVisiblePosition()); ++i) {
				offset += mHeaderViews.get(i).getMeasuredHeight();
			}
		}
		return offset;
	}

	@Override
	public void setScrollTop(int y) {
		// Works through the headers in order until y lands inside one. The rest of y becomes a
		// negative top offset for that position.
		for (int i = 0; i < getHeaderViewsCount(); ++i) {
			int h = mHeaderViews.get(i).getMeasuredHeight();
			if (y <= h) {
				setSelectionFromTop(i, - y);
				return;
			}
			y -= h;
		}
		// Without a visible non-header child the row height is unknown, so an offset past the
		// headers is ignored.
		if (getFirstVisibleChild() == null) {
			return;
		}
		// Items after the headers are assumed to share the first visible item's height
		int h = getFirstVisibleChild().getMeasuredHeight();
		int i = getHeaderViewsCount();
		// For example, with headers of 50 and 80px, 100px rows and y = 300: the headers leave 170,
		// one row leaves 70 at position 3, and the call becomes setSelectionFromTop(3, -70). A
		// remainder equal to h stays on the current row.
		while (y > h) {
			y -= h;
			++i;
		}
		setSelectionFromTop(i, - y);
	}

	/**
	 * Picks the child index of the first non-header row on screen. When headers are scrolled off
	 * this is child 0; otherwise it skips the visible headers. For example, with 2 headers and
	 * first position 0 it picks child 2.
	 */
	private View getFirstVisibleChild() {
		return getChildAt(Math.max(0, getHeaderViewsCount() - getFirstVisiblePosition()));
	}

    private class DataSetObserver
            extends android.database.DataSetObserver
            implements Runnable {
		@Override
		public void onChanged() {
			super.onChanged();
			// Posting defers the callback to the view's message queue instead of running it inside
			// the adapter's notify call.
			post(this);
		}

		@Override
		public void run() {
			if (mOnContentChangedListener != null) {
				mOnContentChangedListener.onContentChanged();
			}
		}
	};

    /**
     * Follows the list's own width spec minus horizontal padding. A positive layout height is
     * measured as exact; wrap or match values are measured unspecified, so the header reports its
     * natural height.
     */
    private void measureItem(View v) {
		if (mWidthMeasureSpec != 0) {
			AbsListView.LayoutParams p = (AbsListView.LayoutParams) v.getLayoutParams();
			if (p == null) {
				// A header added without layout params gets the list's defaults, used only for
				// this measurement.
				p = (AbsListView.LayoutParams) generateDefaultLayoutParams();
			}
			int childWidthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
					getPaddingLeft() + getPaddingRight(), p.width);
			int childHeightSpec;
			int lpHeight = p.height;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			v.measure(childWidthSpec, childHeightSpec);
		}
	}
}
