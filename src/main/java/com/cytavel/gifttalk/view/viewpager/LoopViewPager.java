/*
 * Makes a ViewPager loop by wrapping the caller's adapter in LoopAdapterWrapper, which adds two
 * pages when there are at least two real ones. Positions cross the wrapper's mapping both ways:
 * setAdapter and setCurrentItem turn real positions into inner ones, while getCurrentItem and the
 * private listener turn inner ones back into real ones. The private listener is the one registered
 * with the base class; it forwards translated events to the listener stored by
 * setOnPageChangeListener, and when scrolling stops on an end copy it jumps without animation to
 * the page that copy stands for.
 */
package com.cytavel.gifttalk.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link ViewPager} whose pages wrap around: swiping past the last page shows the first and
 * swiping before the first shows the last. The adapter is wrapped in one with an extra page at
 * each end (a copy of the page at the other end); on settling on an extra page the pager jumps
 * to the real one. {@link #getAdapter()}, {@link #getCurrentItem()} and the page change listener
 * speak in the real adapter's positions.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Null while no adapter is set; every override checks it and then does nothing or answers 0 or
     * null.
     */
    private LoopAdapterWrapper mWrapper;
    private OnPageChangeListener mOuterListener;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Goes to the base class, because this class's setOnPageChangeListener only stores the
        // caller's listener for the inner one to call.
        super.setOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mWrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        super.setAdapter(mWrapper);
        if (mWrapper != null) {
            // Starts on real page 0 without animation, which is inner position 1 when looping, so
            // the copy of the last page at inner 0 is not shown first.
            super.setCurrentItem(mWrapper.toInnerPosition(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mWrapper != null ? mWrapper.mAdapter : null;
    }

    @Override
    public int getCurrentItem() {
        return mWrapper != null ? mWrapper.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mWrapper != null) {
            super.setCurrentItem(mWrapper.toInnerPosition(item), smoothScroll);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        // Starts at -1 so the first selection is always passed on; after that, a real position
        // equal to the last one reported is dropped. With 3 real pages, settling on inner 4
        // reports real 0, and the jump to inner 1 that follows maps to 0 again and stays silent.
        private int mPreviousPosition = -1;

        @Override
        public void onPageSelected(int position) {
            if (mWrapper == null) {
                return;
            }
            int real = mWrapper.toRealPosition(position);
            if (mPreviousPosition != real) {
                mPreviousPosition = real;
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(real);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mWrapper == null) {
                return;
            }
            int real = mWrapper.toRealPosition(position);
            if (mOuterListener != null) {
                // Offsets are passed on only below the last real page, whose scroll leads into
                // page 0; there the caller gets the nearer page with no offset, e.g. real page 2
                // of 3 at offset 0.7 is reported as page 0, at 0.3 as page 2.
                if (real != mWrapper.getRealCount() - 1) {
                    mOuterListener.onPageScrolled(real, positionOffset, positionOffsetPixels);
                } else if (positionOffset > 0.5f) {
                    mOuterListener.onPageScrolled(0, 0, 0);
                } else {
                    mOuterListener.onPageScrolled(real, 0, 0);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mWrapper != null && state == SCROLL_STATE_IDLE) {
                int position = LoopViewPager.super.getCurrentItem();
                int last = mWrapper.getCount() - 1;
                // The base getter above gives the inner position. With 3 real pages the inner
                // count is 5: idle at inner 0 maps to real 2 and jumps to inner 3; idle at inner 4
                // maps to real 0 and jumps to inner 1. With one page or none there are no copies
                // to leave.
                if (mWrapper.getRealCount() > 1 && (position == 0 || position == last)) {
                    LoopViewPager.super.setCurrentItem(mWrapper.toInnerPosition(mWrapper.toRealPosition(position)), false);
                }
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** Adds a page before the first and after the last, standing for the last and the first. */
    private static class LoopAdapterWrapper extends PagerAdapter {
        final PagerAdapter mAdapter;

        LoopAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Passes the real adapter's changes on, so the pager asks this wrapper again
                    // for its count, which follows the real count.
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        boolean loops() {
            return getRealCount() > 1;
        }

        int toRealPosition(int position) {
            int count = getRealCount();
            if (!loops()) {
                return position;
            }
            // Java's % keeps the dividend's sign, so count is added before the second %: with 3
            // pages, inner 0 gives ((-1 % 3) + 3) % 3 = 2 and inner 4 gives 0.
            return ((position - 1) % count + count) % count;
        }

        int toInnerPosition(int realPosition) {
            // Does not wrap: real positions 0 to count - 1 land on inner 1 to count.
            return loops() ? realPosition + 1 : realPosition;
        }

        @Override
        public int getCount() {
            return loops() ? getRealCount() + 2 : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An end copy asks the real adapter for the same position as the page it copies, so
            // one real position can be instantiated twice at once.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // a page the real adapter moves is made anew: the copies at the ends share its real positions
            int position = mAdapter.getItemPosition(object);
            return position == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
