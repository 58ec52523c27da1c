/*
 * Sends every touch to two stacked children. The child at index 1 always gets each event first,
 * and the child at index 0 also gets it unless index 1 asks its parents not to intercept during
 * that dispatch. Intercepting everything forces all events through onTouchEvent, where this
 * fan-out happens, so at least two children must exist.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PaddingToHeaderLayout extends FrameLayout {

    public static final String TAG = PaddingToHeaderLayout.class.getSimpleName();

    private boolean mShouldInterceptTouchEvent;

    public PaddingToHeaderLayout(Context context) {
        super(context);
    }

    public PaddingToHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddingToHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the child's request, which onTouchEvent reads right after dispatching to index
        // 1.
        mShouldInterceptTouchEvent = !disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Reset before each event so a request made during an earlier event does not block index
        // 0.
        mShouldInterceptTouchEvent = true;
        dispatchTransformedTouchEvent(ev, false, getChildAt(1));
        if (mShouldInterceptTouchEvent)
            dispatchTransformedTouchEvent(ev, false, getChildAt(0));
        return true;
    }


    /**
     * Moves the event into the child's coordinates, using scroll minus the child's left or top,
     * then moves it back so the same object can go to the next child. For a cancel, it swaps the
     * action temporarily instead.
     */
    private boolean dispatchTransformedTouchEvent(MotionEvent event, boolean cancel, View child) {

        boolean handled;
        int oldAction = event.getAction();

        if (cancel || oldAction == MotionEvent.ACTION_CANCEL) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            handled = child.dispatchTouchEvent(event);
            event.setAction(oldAction);
        } else {
            float offsetX = getScrollX() - child.getLeft();
            float offsetY = getScrollY() - child.getTop();
            event.offsetLocation(offsetX, offsetY);

            handled = child.dispatchTouchEvent(event);

            event.offsetLocation(-offsetX, -offsetY);
        }
        return handled;
    }
}
