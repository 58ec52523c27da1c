/*
 * Draws a horizontal row of text tabs bound to a ViewPager and keeps the row in step with it.
 * setViewPager must get a pager that already has an adapter; it installs the page listener and
 * builds one TextView per page inside the inner LinearLayout. While the pager scrolls, the
 * listener records the current position and fraction, scrolls the row and redraws. onDraw then
 * places the indicator between the current tab and the next one by that fraction, and
 * updateTabStyles colours the selected tab with the indicator colour.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a {@link ViewPager} titled by the adapter's page titles.
 * Touching a tab shows its page; an indicator line under the tabs follows the pager as it
 * scrolls, and the row scrolls to keep the current tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xff666666;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mTabPadding;

    private ViewPager mPager;
    private int mTabCount;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mIndicatorColor = 0xffff2d47;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs together are narrower than the
        // strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // Pixel sizes rounded by dp(): for example, 12 dp at density 2.0 gives 24 px.
        mIndicatorHeight = dp(2);
        mTabPadding = dp(12);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        updateTabStyles();
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Replaces any listener the pager had through this single-listener setter.
        pager.setOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter; a page with a null title gets an empty tab.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // Starts at the pager's current page with no offset, so the indicator sits under that tab.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tabs have no layout positions yet; after the next layout pass,
        // getLeft and getWidth hold real values.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        // Each tab captures its own index, and a tap only moves the pager; the page listener then
        // restyles the tabs and redraws.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        // Before a pager is set, the first tab counts as selected.
        int selected = mPager != null ? mPager.getCurrentItem() : 0;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setTextColor(i == selected ? mIndicatorColor : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Does nothing when there are no tabs, or when the position is past the tabs built so far.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        // keep the current tab centred when the row is wider than the strip
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Example: tab left 300, tab width 100, strip width 400 and offset 0 give 300 - 150 = 150.
        // Negative targets, as for the first tabs, are clamped to 0.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between pages, both edges move toward the next tab; the last tab has no next tab.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Example: offset 0.25, current left 0 and next left 120 give 0.25*120 + 0.75*0 = 30.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        int height = getHeight();
        // A colour value of 0 is drawn as black.
        mIndicatorPaint.setColor(mIndicatorColor == 0 ? Color.BLACK : mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe: position is the page at the left of the visible
            // area, and positionOffset is the fraction scrolled toward the next page.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // Scrolling by the same fraction of the current tab's width keeps the row moving
                // with the finger.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, position and offset snap to its current page, so no leftover
            // fraction leaves the indicator between two tabs.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0f;
                scrollToChild(mCurrentPosition, 0);
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the styles change here; position and offset come from the scroll callbacks.
            updateTabStyles();
            invalidate();
        }
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, so the result is rounded to the nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
