/*
 * Dims the root view behind a popup by animating the root FrameLayout's foreground from its
 * current drawable to that drawable with a black layer on top. The fade-in takes 500 ms on show
 * and the fade-out 250 ms on dismiss. Nothing is dimmed when the root is not a FrameLayout.
 */
package com.cytavel.gifttalk.popup.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

public class DimRootPopupWindow extends PopupWindow {
    /**
     * Alpha of the black layer, from 0 to 255; left at 0, nothing visibly darkens. It is read only
     * when the transition is first built.
     */
    private int mDimValue;

    protected DimRootPopupWindow(final View rv, final View cv) {
        super(rv, cv);
    }

    /**
     * 设置根布局变暗的程度，取值为遮罩颜色的alpha值（0 - 255），值越大越暗。
     *
     * @param dv 变暗程度
     */
    public void setDimRoot(final int dv) {
        mDimValue = dv;
    }

    @Override
    public void showAtLocation(@NonNull final View parent, final int gravity, final int x, final int y) {
        super.showAtLocation(parent, gravity, x, y);
        final View rv = getRootView();
        if (rv instanceof FrameLayout) {
            Drawable d = ((FrameLayout) rv).getForeground();
            if (d == null) {
                d = new ColorDrawable(Color.TRANSPARENT);
            }

            // A foreground that is already a TransitionDrawable is reused as is, so later shows
            // replay it with the alpha it was built with. For example, mDimValue 128 gives black
            // at about half opacity over the old foreground.
            if (!(d instanceof TransitionDrawable)) {
                d = new TransitionDrawable(new Drawable[]{d, new LayerDrawable(new Drawable[]{d, new ColorDrawable(Color.argb(mDimValue, 0, 0, 0))})});
                ((FrameLayout) rv).setForeground(d);
            }

            final int ANI_DUR = 500;
            ((TransitionDrawable) d).startTransition(ANI_DUR);
        }
    }

    @Override
    public void dismiss() {
        // The fade is reversed only while the popup is visible, and before the window is removed.
        if (isShowing()) {
            final View rv = getRootView();
            if (rv instanceof FrameLayout) {
                final Drawable d = ((FrameLayout) rv).getForeground();
                if (d instanceof TransitionDrawable) {
                    final int ANI_DUR = 250;
                    ((TransitionDrawable) d).reverseTransition(ANI_DUR);
                }
            }
        }
        super.dismiss();
    }
}
