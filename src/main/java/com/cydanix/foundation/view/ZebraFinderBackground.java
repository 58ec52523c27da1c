package com.cydanix.foundation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The scanner's screen over the camera preview: it holds the finder views (its direct
 * children, one shown at a time) and darkens everything around the shown finder. The finder's
 * rectangle, in this view's coordinates, is where codes are looked for.
 */
public class ZebraFinderBackground extends FrameLayout {

    private final Paint mMaskPaint = new Paint();
    private final Rect mFinderRect = new Rect();

    public ZebraFinderBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(0x99000000);
    }

    /**
     * The rectangle of the shown finder; without one, a centred square of three fifths of the
     * shorter side.
     */
    public Rect getFinderRect() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.getWidth() > 0 && child.getHeight() > 0) {
                mFinderRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                return mFinderRect;
            }
        }
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int side = Math.min(w, h) * 3 / 5;
        mFinderRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        return mFinderRect;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect finder = new Rect(getFinderRect());
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, finder.top, mMaskPaint);
        canvas.drawRect(0, finder.top, finder.left, finder.bottom, mMaskPaint);
        canvas.drawRect(finder.right, finder.top, w, finder.bottom, mMaskPaint);
        canvas.drawRect(0, finder.bottom, w, h, mMaskPaint);
        super.dispatchDraw(canvas);
    }
}
