/*
 * Draws a toggle switch from three layers: a normal background, a selected background faded in by
 * alpha, and a thumb that slides horizontally. onStateChange watches the selected state, sets the
 * animation endpoints and marks a transition as starting. draw then moves mCurrent between 0 and 1
 * by elapsed time over mDuration, and keeps invalidating itself until the move finishes.
 * onBoundsChange must run before draw, because it sets mBounds, centers the layers and computes
 * the thumb's travel distance.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import com.cytavel.gifttalk.R;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 一个开关的Drawable
 */
public class SwitchDrawable extends Drawable {

    public SwitchDrawable(Context context) {
        Resources resources = context.getResources();

        // The normal background comes from a theme attribute, so it follows the active theme; the
        // other two are fixed resources.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.bg_switch_normal});
        try {
            mBackgroundNormalDrawable = a.getDrawable(0);
        }
        finally {
            a.recycle();
        }

        mBackgroundSelectedDrawable = resources.getDrawable(R.drawable.bg_switch_selected);
        mForegroundDrawable = resources.getDrawable(R.drawable.fg_switch);
        // The platform's medium animation time, in milliseconds.
        mDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The int[] is boxed so that List.contains can look for state_selected.
        boolean selected = Arrays.asList(ArrayUtils.toObject(stateSet)).contains(android.R.attr.state_selected);
        // Acts only on a real change and returns true so the view redraws.
        if(mLastSelected != selected) {
            mLastSelected = selected;

            mFrom = selected ? 0 : 1;
            mTo = selected ? 1 : 0;
            mTransitionState = TRANSITION_STARTING;
            return true;
        }
        return super.onStateChange(stateSet);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A reference to the bounds is kept; draw uses its left edge as the thumb's start.
        mBounds = bounds;
        super.onBoundsChange(bounds);

        center(bounds, mBackgroundNormalDrawable);
        center(bounds, mBackgroundSelectedDrawable);
        centerV(bounds, mForegroundDrawable);
        // After vertical centering, the thumb is pinned to the left edge at its intrinsic width.
        mForegroundDrawable.getBounds().left = bounds.left;
        mForegroundDrawable.getBounds().right = bounds.left + mForegroundDrawable.getIntrinsicWidth();
        // Example: a 100px selected background and a 40px thumb give 60px of travel.
        mTranslateDistance = mBackgroundSelectedDrawable.getIntrinsicWidth() - mForegroundDrawable.getIntrinsicWidth();
    }

    private void centerH(Rect container, Drawable drawable) {
        // Integer division splits the leftover space. A 101px container and a 40px drawable get
        // 30px on each side, so the bounds end up 41px wide.
        int horizontalPadding = (container.width() - drawable.getIntrinsicWidth()) / 2;
        drawable.setBounds(container.left + horizontalPadding, drawable.getBounds().top, container.right - horizontalPadding, drawable.getBounds().bottom);
    }

    private void centerV(Rect container, Drawable drawable) {
        int verticalPadding = (container.height() - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(drawable.getBounds().left, container.top + verticalPadding, drawable.getBounds().right, container.bottom - verticalPadding);
    }

    private void center(Rect container, Drawable drawable) {
        centerH(container, drawable);
        centerV(container, drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean drawFinished = true;
        switch (mTransitionState) {
            case TRANSITION_STARTING:
                // The start time is moved back by the share of the move already covered, so
                // reversing mid-way continues from the current spot. Example: mCurrent 0.3 heading
                // from 1 to 0 with a 400 ms duration backdates by 280 ms, so normalized starts at
                // 0.7 and mCurrent stays 0.3.
                mStartTimeMillis = SystemClock.uptimeMillis() - (int)(Math.abs(mCurrent - mFrom) * mDuration);
                mTransitionState = TRANSITION_RUNNING;
                drawFinished = false;
                break;
            case TRANSITION_RUNNING:
                if (mStartTimeMillis >= 0) {
                    float normalized = (float)(SystemClock.uptimeMillis() - mStartTimeMillis) / mDuration;
                    drawFinished = (normalized >= 1.0f);
                    normalized = Math.min(normalized, 1.0f);
                    // A linear blend; the curves are applied to mCurrent when drawing.
                    mCurrent = mFrom * (1f - normalized) + mTo * normalized;
                }
                break;
            case TRANSITION_NONE:
                break;
        }

        mBackgroundNormalDrawable.draw(canvas);
        // Example: mCurrent 0.5 eases to 0.25 on the accelerate curve, giving 63, and with mAlpha
        // 128 it becomes 31.
        int alpha = (int)(mBackgroundTransitionInterpolator.getInterpolation(mCurrent) * 255);
        alpha *= mAlpha / 255f;
        mBackgroundSelectedDrawable.setAlpha(alpha);
        mBackgroundSelectedDrawable.draw(canvas);
        // The overall alpha is restored after the faded draw.
        mBackgroundSelectedDrawable.setAlpha(mAlpha);

        Rect bounds = mForegroundDrawable.copyBounds();
        // The anticipate-overshoot curve goes below 0 and above 1, so the thumb briefly moves past
        // either end.
        int left = (int)(mBounds.left + mTranslateDistance * mForegroundTranslateInterpolator.getInterpolation(mCurrent));
        bounds.offsetTo(left, bounds.top);
        mForegroundDrawable.setBounds(bounds);
        mForegroundDrawable.draw(canvas);

        if (!drawFinished) {
            // Schedules the next frame until normalized reaches 1.
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mForegroundDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBackgroundNormalDrawable.setColorFilter(cf);
        mBackgroundSelectedDrawable.setColorFilter(cf);
        mForegroundDrawable.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        // The width comes from the normal background and the height from the thumb.
        return mBackgroundNormalDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mForegroundDrawable.getIntrinsicHeight();
    }

    private Drawable mBackgroundNormalDrawable;
    private Drawable mBackgroundSelectedDrawable;
    private Drawable mForegroundDrawable;
    private Rect mBounds;
    private int mDuration;
    private long mStartTimeMillis;
    private float mFrom;
    private float mTo;
    private float mCurrent;
    private boolean mLastSelected;
    private int mTranslateDistance;
    private int mAlpha = 0xff;
    private Interpolator mForegroundTranslateInterpolator = new AnticipateOvershootInterpolator();
    private Interpolator mBackgroundTransitionInterpolator = new AccelerateInterpolator();

    private static final int TRANSITION_STARTING = 0;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_NONE = 2;
    /**
     * No animation runs until the first selection change. mCurrent starts at 0, the unselected
     * position.
     */
    private int mTransitionState = TRANSITION_NONE;
}
