package com.cydanix.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of tabs: its children. Touching a tab selects it and tells the
 * {@link OnTabSelectionChanged} listener; {@link #setCurrentTab(int)} selects one from code.
 * The selected tab is the one whose selected state is set.
 */
public class TabWidget extends LinearLayout {

    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabIndex, boolean clicked);
    }

    private OnTabSelectionChanged mSelectionChangedListener;
    private int mSelectedTab = -1;

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mSelectionChangedListener = listener;
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        mSelectedTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setFocusable(true);
        child.setClickable(true);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = indexOfChild(v);
                if (tab >= 0) {
                    setCurrentTab(tab);
                    if (mSelectionChangedListener != null) {
                        mSelectionChangedListener.onTabSelectionChanged(tab, true);
                    }
                }
            }
        });
        if (mSelectedTab >= 0) {
            child.setSelected(indexOfChild(child) == mSelectedTab);
        }
    }
}
