/*
 * Base popup that measures its content once, at construction, against an optional root view, then
 * fills the full width and takes the content's measured height. The constructor calls hooks in a
 * fixed order: onPrepareView first, then supportInputMethod for soft-input resizing and
 * supportAutoDismiss for outside dismissal, with measuring last. The root view also supplies
 * Context, Resources and strings to subclasses.
 */
package com.cytavel.gifttalk.popup.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class PopupWindow extends android.widget.PopupWindow {
    private static final int MEASURE_SPEC_UNDEFINED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    private View mRootView;

    public PopupWindow(final View cv) {
        this(null, cv);
    }

    public PopupWindow(final View rv, final View cv) {
        // Created focusable with a 0 by 0 size; measure sets the real size at the end of this
        // constructor.
        super(cv, 0, 0, true);
        mRootView = rv;
        // Runs before any subclass constructor body, so overrides must not rely on subclass fields
        // being assigned yet.
        onPrepareView(cv);

        if (supportInputMethod()) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (supportAutoDismiss()) {
            setFocusable(true);
            // A non-null background together with focus lets touches outside the popup and the
            // back key dismiss it.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        measure(mRootView, cv);
    }

    public void onPrepareView(View contentView) {
    }

    public PopupWindow animation(final int ani) {
        setAnimationStyle(ani);
        return this;
    }

    public boolean supportInputMethod() {
        return false;
    }

    public boolean supportAutoDismiss() {
        return true;
    }

    /**
     * Top-left corner = anchor's on-screen corner + fraction of anchor size + offset + fraction of
     * popup size + offset, each product truncated to int separately. E.g. top 200, anchor height
     * 40, ap2 1, ao2 0, pp2 0, po2 8 gives y = 248, which is 8 px below the anchor.
     */
    public void showRelativeTo(@NonNull final View aw, final float ap1, final float ap2, final int ao1, final int ao2, final float pp1, final float pp2, final int po1, final int po2) {
        final Rect ar = new Rect();
        aw.getGlobalVisibleRect(ar);

        final int x = ar.left + (int) (ap1 * ar.width() + ao1) + (int) (pp1 * getWidth() + po1);
        final int y = ar.top + (int) (ap2 * ar.height() + ao2) + (int) (pp2 * getHeight() + po2);

        showAtLocation(aw, Gravity.LEFT | Gravity.TOP, x, y);
    }

    private void measure(final View rv, final View cv) {
        int w = MEASURE_SPEC_UNDEFINED, h = MEASURE_SPEC_UNDEFINED;
        final ViewGroup.LayoutParams pl = cv.getLayoutParams();
        if (pl != null) {
            // The root's size is read as currently measured; a null root, or one not yet measured,
            // gives 0, so MATCH_PARENT becomes at most 0.
            w = makeMeasureSpec(pl.width, rv == null ? 0 : rv.getMeasuredWidth());
            h = makeMeasureSpec(pl.height, rv == null ? 0 : rv.getMeasuredHeight());
        }

        cv.measure(w, h);

        // 宽度撑满，高度取内容视图的测量高度。
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(cv.getMeasuredHeight());
    }

    /**
     * Maps a layout-params size to a spec: WRAP_CONTENT is unconstrained, MATCH_PARENT is capped
     * at the parent size, and any other value, such as 300, is exact.
     */
    private int makeMeasureSpec(final int size, final int parent) {
        switch (size) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return MEASURE_SPEC_UNDEFINED;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.makeMeasureSpec(parent, View.MeasureSpec.AT_MOST);
            default:
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
    }

    protected View getRootView() {
        return mRootView;
    }

    /**
     * Needs a root view; with the one-argument constructor it is null and this throws
     * NullPointerException.
     */
    protected Context getContext() {
        return getRootView().getContext();
    }

    protected Resources getResources() {
        return getContext().getResources();
    }

    protected String getString(final int rid, final Object... args) {
        return getResources().getString(rid, args);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
            // 忽略dismiss时抛出的异常
        }
    }
}
