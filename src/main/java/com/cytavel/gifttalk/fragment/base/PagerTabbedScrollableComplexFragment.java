/*
 * Coordinates a view pager of scrollable pages with a tab widget and a header overlay that slides
 * up as the active page scrolls. onViewCreated wires the pager and tabs to each other, so a tab
 * tap moves the pager and a page change highlights its tab. When a page is attached, it receives a
 * minimum content height and the overlay's measured height, so its content can start below the
 * header. When a page becomes active, its scroll is matched to the header's current offset, and
 * from then on its scroll events set the header's top margin. Every page fragment must implement
 * ContainedScrollable, since each hook casts to it.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.view.generic.MutableScroll;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.cytavel.gifttalk.view.generic.Padding;
import com.cydanix.foundation.view.TabWidget;

public abstract class PagerTabbedScrollableComplexFragment extends FragmentPagerFragment
        implements ObservableScroll.OnScrollChangedListener, TabWidget.OnTabSelectionChanged, ViewPager.OnPageChangeListener {

    public static final String TAG = PagerTabbedScrollableComplexFragment.class.getSimpleName();

    /**
     * Contract a page fragment meets so the header can offset its content and follow its
     * scrolling; it adds overlay and minimum-height setters to scroll observation and control.
     */
    public interface ContainedScrollable extends ObservableScroll, MutableScroll {

        void setMinContentHeight(int height);

        void setOverlayHeight(int height);

        int getOverlayHeight();
    }

    private TabWidget mTabWidget;

    private ViewGroup mOverlayLayout;

    private ViewGroup.MarginLayoutParams mOverlayParams;

    public TabWidget getTabWidget() {
        return mTabWidget;
    }

    /**
     * Index of the page whose options menu is currently shown, or -1 before onPageScrolled has
     * picked one.
     */
    private int mCurrentVisibleTab = -1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOverlayLayout = (ViewGroup) view.findViewById(R.id.complex_heading_content);
        // Kept so onScrollChanged and attachToActiveFragment can read and change the overlay's top
        // margin directly; the overlay's layout params must be MarginLayoutParams.
        mOverlayParams = (ViewGroup.MarginLayoutParams) mOverlayLayout.getLayoutParams();
        getViewPager().setOnPageChangeListener(this);
        getViewPager().setAdapter(getPagerAdapter());

        mTabWidget = (TabWidget) view.findViewById(R.id.complex_tab_widget);
        mTabWidget.setTabSelectionListener(this);
        mTabWidget.setCurrentTab(getViewPager().getCurrentItem());
    }

    @Override
    public void attachToFragment(BaseFragment fragment, View view) {
        super.attachToFragment(fragment, view);
        // Re-measures the host container at no more than its current size, so the pager and tab
        // widget report fresh measured heights before they are subtracted.
        final View parent = (View) getView().getParent();
        parent.measure(
                View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.AT_MOST)
        );
        // Space left for page content under the pinned tab strip. Example: a 1000 px pager, 100 px
        // tabs and 20 px page bottom padding give a minimum height of 880 px.
        int h = getViewPager().getMeasuredHeight() - getTabWidget().getMeasuredHeight();
        if (fragment instanceof Padding) {
            h -= ((Padding) fragment).getPaddingBottom();
        }
        ((ContainedScrollable) fragment).setMinContentHeight(h);

        // The overlay is measured at its natural height within its parent's width, and that height
        // becomes the page's top overlay offset.
        mOverlayLayout.measure(
                View.MeasureSpec.makeMeasureSpec(((View) mOverlayLayout.getParent()).getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        ((ContainedScrollable) fragment).setOverlayHeight(mOverlayLayout.getMeasuredHeight());

        parent.requestLayout();
    }

    @Override
    public void attachToActiveFragment(final BaseFragment fragment) {
        super.attachToActiveFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    // Measured unconstrained so its natural height is current. In the check below,
                    // with a 300 px overlay and 100 px tabs the header collapses at 200 px. A page
                    // scrolled to 50 px is moved to match the header, while a page scrolled to 500
                    // px under a fully collapsed header (margin -200) keeps its position.
                    mOverlayLayout.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );
                    mOverlayLayout.requestLayout();

                    // Keep the newly active page's scroll position in sync with the floating header
                    if (((ContainedScrollable) fragment).getScrollTop()
                            < mOverlayLayout.getMeasuredHeight() - mTabWidget.getMeasuredHeight()
                            || mOverlayParams.topMargin > mTabWidget.getMeasuredHeight() - mOverlayLayout.getMeasuredHeight()) {
                        ((ContainedScrollable) fragment).setScrollTop(-mOverlayParams.topMargin);
                    }
                    // The scroll listener is attached one message-loop turn later, to whatever
                    // getActiveFragment returns then, which may not be the fragment passed in.
                    if (fragment != null && fragment.getView() != null) {
                        fragment.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ContainedScrollable) getActiveFragment())
                                        .setOnScrollChangedListener(PagerTabbedScrollableComplexFragment.this);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Unhooks the page so its scrolling no longer moves the header.
     */
    @Override
    public void detachFromActiveFragment(BaseFragment fragment) {
        super.detachFromFragment(fragment);
        ((ContainedScrollable) fragment).setOnScrollChangedListener(null);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        final int floating = mOverlayLayout.getMeasuredHeight();
        // The page scroll is clamped to the range 0 to overlay height minus tab height, then
        // negated, so the tab strip stays visible once the header is collapsed. Example: with a
        // 300 px overlay and 100 px tabs, t=150 gives -150, t=250 gives -200 and t=-10 gives 0.
        final int topMargin = -Math.max(0, Math.min(t, floating - mTabWidget.getMeasuredHeight()));
        // Skips requestLayout when the margin is unchanged, as it is for every scroll while fully
        // collapsed or fully expanded.
        if (mOverlayParams.topMargin != topMargin) {
            mOverlayParams.topMargin = topMargin;
            mOverlayLayout.requestLayout();
        }
    }

    @Override
    public void onTabSelectionChanged(int tabIndex, boolean clicked) {
        getViewPager().setCurrentItem(tabIndex);
    }

    @Override
    public void onPageScrolled(int position, float percentage, int offset) {
        // Picks the page coming into view. When position is below the current item, the drag is
        // toward the previous page, which is position itself; otherwise it is the next page,
        // capped at the last index. Example: with current item 2, position 2 gives 3 and position
        // 1 gives 1.
        int candidate = Math.min(
                getPagerAdapter().getCount() - 1,
                position < getViewPager().getCurrentItem() ? position : position + 1
        );
        // A zero pixel offset means the pager rests exactly on position.
        if (offset == 0) {
            candidate = position;
        }
        if (mCurrentVisibleTab != candidate) {
            // Menu visibility moves from the previously visible page to the candidate; null
            // lookups are skipped.
            final Fragment[] fragment = {
                    getPagerAdapter().getFragmentAt(mCurrentVisibleTab),
                    getPagerAdapter().getFragmentAt(candidate),
            };
            if (fragment[0] != null) {
                fragment[0].setMenuVisibility(false);
            }
            if (fragment[1] != null) {
                fragment[1].setMenuVisibility(true);
            }
            mCurrentVisibleTab = candidate;
        }
    }

    @Override
    public void onPageSelected(int position) {
        mTabWidget.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
