package com.cydanix.foundation.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose swiping can be switched off. While it pages, it also keeps parents from stealing
 * its gestures.
 */
public class EnhancedViewPager extends ViewPager {

	public static interface OnPageClickListener {
		void onPageClicked(PagerAdapter adapter, View page, int position, Object obj);
	}

	/**
	 * Reports each page's width as a cached fraction of the pager's inner width. Pages must be the
	 * views returned from instantiateItem.
	 */
	public static abstract class Adapter extends PagerAdapter {

		private SparseArray<Float> mPageWidthCache;
		private OnPageClickListener mOnPageClickListener;
		private ViewPager mViewPager;

		{
			mPageWidthCache = new SparseArray<Float>();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		protected void fireItemClickEvent(View page, Object obj, int position) {
			if (mOnPageClickListener != null)
				mOnPageClickListener.onPageClicked(this, page, position, obj);
		}

		public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
			mOnPageClickListener = onPageClickListener;
		}

		/**
		 * Measures the page, caches its width relative to the inner width of
		 * the {@link android.support.v4.view.ViewPager ViewPager} and disables
		 * swiping of an {@link EnhancedViewPager} while the cached pages fit
		 * into it.
		 * 
		 * @param position
		 *            The position of the page
		 * @param page
		 *            The instantiated view which holds page content
		 */
		protected void applyPageMarginWorkaround(int position, View page) {
			// Relies on setViewPager having been called and the pager already being measured.
			if (page != null) { // Calculate width
				final int view_width = getViewPager().getMeasuredWidth();
				final int inner_width = view_width
						- (getViewPager().getPaddingLeft() + getViewPager().getPaddingRight());
				final ViewGroup.LayoutParams lp = page.getLayoutParams();
				final int width_spec;
				// WRAP_CONTENT lets the page choose any width up to the inner width. Any other
				// value is passed as an exact pixel size.
				if (lp.width == LayoutParams.WRAP_CONTENT) {
					width_spec = MeasureSpec.makeMeasureSpec(inner_width, MeasureSpec.AT_MOST);
				} else {
					width_spec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
				}
				final int height_spec;
				if (lp.height == LayoutParams.WRAP_CONTENT) {
					// UNSPECIFIED lets a wrap_content page take its natural height.
					height_spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				} else {
					height_spec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
				}
				// Force view to calculate its desired size
				page.measure(width_spec, height_spec);
				// Cache desired width and eval current state
				mPageWidthCache.put(position, (float) page.getMeasuredWidth() / inner_width);
				// Enable or disable ViewPager swiping according to the cache
				if (getViewPager() instanceof EnhancedViewPager) {
					// Paging turns on once the running sum of cached widths exceeds 1.0. For
					// example, 0.4 + 0.4 keeps swiping off, and adding 0.3 (total 1.1) turns it
					// on. Only pages measured so far count.
					float total_width = 0.0f;
					for (int i = 0; i != mPageWidthCache.size(); i++) {
						total_width += mPageWidthCache.valueAt(i);
						if (total_width > 1.0f) {
							((EnhancedViewPager) getViewPager()).setPagingEnabled(true);
							break;
						}
						((EnhancedViewPager) getViewPager()).setPagingEnabled(false);
					}
				}
			}
		}

		@Override
		public float getPageWidth(int position) {
			// Pages not yet measured fall back to the default width.
			return mPageWidthCache.get(position, super.getPageWidth(position));
		}

		public ViewPager getViewPager() {
			return mViewPager;
		}

		public void setViewPager(ViewPager viewPager) {
			mViewPager = viewPager;
		}

	}

	private boolean isPagingEnabled;

	public EnhancedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isPagingEnabled = true;
	}

	/**
	 * getParent() is dereferenced on every event while paging is enabled, so the pager must be
	 * attached. When paging is disabled, returning false leaves touches to children and parents.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isPagingEnabled) {
			final boolean result = super.onInterceptTouchEvent(event);
			// Allow parent views to intercept touch events by default
			this.getParent().requestDisallowInterceptTouchEvent(false);
			// Keep parent views from intercepting while this pager handles the event
			if (result)
				this.getParent().requestDisallowInterceptTouchEvent(true);
			return result;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPagingEnabled) {
			final boolean result = super.onTouchEvent(event);
			// Allow parent views to intercept touch events by default
			this.getParent().requestDisallowInterceptTouchEvent(false);
			// Keep parent views from intercepting while this pager handles the event
			if (result)
				this.getParent().requestDisallowInterceptTouchEvent(true);
			return result;
		} else {
			return false;
		}
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

}
