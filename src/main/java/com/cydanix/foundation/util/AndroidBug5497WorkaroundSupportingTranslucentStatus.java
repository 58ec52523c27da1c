package com.cydanix.foundation.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Works around Android issue 5497: with a translucent status bar (or full screen) the window does
 * not resize for the soft keyboard although adjustResize is asked for. This shrinks the content
 * view to the part of the window that the keyboard leaves visible, keeping the space under a
 * translucent status bar.
 */
public class AndroidBug5497WorkaroundSupportingTranslucentStatus {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497WorkaroundSupportingTranslucentStatus(activity);
    }

    private final Activity mActivity;
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mFrameLayoutParams;
    private int mUsableHeightPrevious;

    private AndroidBug5497WorkaroundSupportingTranslucentStatus(Activity activity) {
        mActivity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // the keyboard is probably visible
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                mFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        boolean translucentStatus = (mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        // under a translucent status bar the content starts at the top of the screen
        return translucentStatus ? r.bottom : r.bottom - r.top;
    }
}
