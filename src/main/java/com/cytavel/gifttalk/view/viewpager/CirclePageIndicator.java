/*
 * Draws one translucent white dot per page of an attached ViewPager and an opaque dot over the
 * current page. setViewPager registers this view as the pager's page change listener, and
 * onPageScrolled passes in the position and fraction, so the opaque dot slides between
 * neighbouring dots while the pager moves. Until a pager with an adapter is set, the page count is
 * zero and nothing is drawn.
 */
package com.cytavel.gifttalk.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per page of a {@link ViewPager}, the current page's filled; the
 * filled circle slides along as the pager scrolls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three density-independent pixels, converted to pixels for this screen.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0x88ffffff);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            // The pager must already have an adapter; the dot count is read from it.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // ViewPager keeps one such listener, so this replaces any listener set on the pager
        // before.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Keeps the filled dot on a real page when the page count has dropped.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        // Dot centres sit three radii apart, leaving one radius of space between dots. With radius
        // 6 and 4 pages the row spans 54 pixels between the outer centres and is centred
        // horizontally.
        float distance = mRadius * 3;
        float width = (count - 1) * distance;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * distance, y, mRadius, mPaintPage);
        }
        // On the last page there is no next dot to slide toward, so the offset is ignored.
        float offset = mCurrentPage < count - 1 ? mPageOffset : 0f;
        canvas.drawCircle(startX + (mCurrentPage + offset) * distance, y, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Two radii per dot plus one radius per gap, plus one pixel: radius 6 and 4 pages give 48
        // + 18 + 1 = 67 before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
