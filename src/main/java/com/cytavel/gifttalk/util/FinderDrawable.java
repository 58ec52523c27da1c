/*
 * Draws an animated scanner overlay: a sweeping bright line with a gradient trail, fading
 * horizontal grid rows, and vertical grid lines that slide down with the line. The constructor
 * builds the fixed paints from the accent color and grid dimensions. onBoundsChange builds the
 * vertical-line gradient sized to the bounds. draw computes progress from the time since
 * startAnimation and keeps redrawing itself until the sweep ends. onBoundsChange must run before
 * draw, since draw reads the bounds and the grid height that it sets.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.cytavel.gifttalk.R;

public class FinderDrawable extends Drawable {

    private Paint mLongitudePaint, mLatitudePaint;
    private Paint mScopePaint, mScopeShadowPaint;
    /**
     * Base alpha (192 of 255). It is OR-ed into the top byte of the accent color for each paint,
     * and draw scales it by each grid row's own fade.
     */
    private int mAlpha = 0xc0;

    private int mColor;

    private int mInterval;
    private int mGridStroke;
    private float mGridHeight;

    private long mAnimationStartsAt;
    private int mDuration = 1500;
    private Rect mBounds;
    private float mShadowHeight;

    public FinderDrawable(Context context) {
        mColor = context.getResources().getColor(R.color.accent);

        mInterval = context.getResources().getDimensionPixelSize(R.dimen.finder_grid_interval);
        mGridStroke = context.getResources().getDimensionPixelSize(R.dimen.finder_grid_stroke_width);

        //latitude paint
        mLatitudePaint = new Paint();
        mLatitudePaint.setColor(mColor | (mAlpha << 24));
        mLatitudePaint.setStyle(Paint.Style.STROKE);
        mLatitudePaint.setStrokeWidth(mGridStroke);

        //scope paint
        mScopePaint = new Paint();
        mScopePaint.setColor(mColor | (mAlpha << 24));
        mScopePaint.setStyle(Paint.Style.STROKE);
        mScopePaint.setStrokeWidth(mGridStroke * 4);

        //scope shadow paint
        mScopeShadowPaint = new Paint();
        // Height of the gradient trail drawn above the sweep line, forty times the grid stroke.
        mShadowHeight = mGridStroke * 40;
        mScopeShadowPaint.setShader(new LinearGradient(0, 0, 0, mShadowHeight, 0x0, mColor | (mAlpha << 24), Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mBounds = bounds;
        super.onBoundsChange(bounds);

        //longitude paint, need a height parameter
        mLongitudePaint = new Paint();
        // The gradient runs from fully transparent at the top to the accent color at the bottom
        // over the full bounds height, which is also saved as the grid height that draw uses.
        mLongitudePaint.setShader(new LinearGradient(0, 0, 0, mGridHeight = bounds.height() * 1.0f, 0x0, mColor | (mAlpha << 24), Shader.TileMode.CLAMP));
        mLongitudePaint.setStyle(Paint.Style.STROKE);
        mLongitudePaint.setStrokeWidth(mGridStroke);
    }

    @Override
    public void draw(Canvas canvas) {
        // Progress as a fraction of the duration; it goes above 1 once the animation has ended.
        float dlt = (float) (Math.abs(System.currentTimeMillis() - mAnimationStartsAt)) / (float) mDuration;
        // The line travels twice the bounds height (grid height plus bounds height), so it starts
        // at the top and ends a full height below. Example: height 1000 at half the duration gives
        // moveHeight 1000.
        float moveHeight = (mGridHeight + mBounds.height()) * dlt;

        for (int i = mBounds.top; i < mBounds.bottom; i += mInterval) {
            // Each row brightens linearly across a band one grid height tall that ends at the
            // sweep line. Example: height 1000, moveHeight 1000, row 500 gives 127. Rows outside
            // the band fall out of range and are hidden by the next check.
            int alpha = (int) (((i - (moveHeight - mGridHeight)) / mGridHeight) * 255.0f);
            if (alpha < 0 || alpha > 255) {
                alpha = 0x0;
            }
            // Scales the row alpha by the base alpha, for example 192 * 255 >> 8 = 191.
            mLatitudePaint.setAlpha(mAlpha * alpha >> 8);
            canvas.drawLine(mBounds.left, i, mBounds.right, i, mLatitudePaint);
        }

        canvas.save();
        // Shifts the vertical lines so the opaque end of their gradient sits on the sweep line.
        canvas.translate(0, moveHeight - mGridHeight);
        for (int i = mBounds.left; i < mBounds.right; i += mInterval) {
            canvas.drawLine(i, 0, i, mGridHeight, mLongitudePaint);
        }
        canvas.restore();

        canvas.save();
        canvas.translate(0, moveHeight - (mShadowHeight));
        canvas.drawRect(mBounds.left, 0, mBounds.right, mShadowHeight, mScopeShadowPaint);
        canvas.restore();

        canvas.drawLine(mBounds.left, moveHeight, mBounds.right, moveHeight, mScopePaint);

        // Keeps requesting new frames only while progress is below 1.
        if (dlt < 1.0f) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Starts a sweep now that lasts the given number of milliseconds; draw measures progress from
     * this moment.
     */
    public void startAnimation(int duration) {
        mDuration = duration;
        mAnimationStartsAt = System.currentTimeMillis();
        invalidateSelf();
    }
}
