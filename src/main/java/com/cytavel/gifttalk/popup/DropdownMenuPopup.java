/*
 * Builds a transparent, focusable dropdown popup whose body is a given layout inflated into a
 * shared frame, and sizes it to the frame's measured size with no limits applied. The sort variant
 * wires four option views to one click handler. That handler marks the clicked option selected,
 * clears its siblings, reports a changed choice to the listener and closes the popup. Child
 * positions map to item indices by halving, and the initial selection uses the inverse mapping.
 */
package com.cytavel.gifttalk.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.popup.base.PopupWindow;

public class DropdownMenuPopup extends PopupWindow {
    public static DropdownMenuPopup create(final Activity activity, int layoutResId) {

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(
                R.layout.dialog_dropdown_menu, null);

        return new DropdownMenuPopup(
                activity.findViewById(android.R.id.content).getRootView(), contentView, layoutResId);
    }

    /**
     * Width and height are fixed from a single measure pass with no size limit, taken here before
     * the window is ever shown.
     */
    private DropdownMenuPopup(View root, ViewGroup contentView, int layoutResId) {
        super(root, contentView);
        LayoutInflater.from(getContext()).inflate(layoutResId, contentView);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        );
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        contentView.requestLayout();

        setAnimationStyle(R.style.FadeInOutPopupAnimation);
    }

    /**
     * Places the popup relative to backgroundView through the base class, shifted by the two
     * dropdown offset dimensions; the y offset dimension is passed negated.
     */
    public void show(View backgroundView) {
        showRelativeTo(backgroundView, 0.5f, 1.f, 0, 0, -1.f, 0.f,
                getResources().getDimensionPixelSize(R.dimen.dropdown_background_anchor_x_offset),
                -getResources().getDimensionPixelSize(R.dimen.dropdown_background_anchor_y_offset));
    }

    public static DropdownMenuPopup createForSort(Activity activity,
                                                  final OnItemSelectListener onItemSelectListener, int batchSortingType) {
        final DropdownMenuPopup popup = create(activity, R.layout.dropdown_sort_product);
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the clicked option and the other children share this parent; a child's
                // item index is its position divided by 2, so child 4 reports item 2.
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0;; i++) {
                    if (i == parent.getChildCount()) {
                        break;
                    }
                    View child = parent.getChildAt(i);
                    if (child == v) {
                        // Clicking the option that is already selected reports nothing, so the
                        // listener only hears real changes.
                        if (!child.isSelected()) {
                            child.setSelected(true);
                            onItemSelectListener.onItemSelect(i / 2);
                        }
                    } else {
                        child.setSelected(false);
                    }
                    popup.dismiss();
                }
            }
        };
        // All four options share one handler; afterwards the child at batchSortingType * 2 is
        // preselected, so type 3 marks child 6, which the handler maps back to item 3.
        popup.getContentView().findViewById(R.id.sort_none).setOnClickListener(action);
        popup.getContentView().findViewById(R.id.sort_ranking).setOnClickListener(action);
        popup.getContentView().findViewById(R.id.sort_price_ascending).setOnClickListener(action);
        popup.getContentView().findViewById(R.id.sort_price_descending).setOnClickListener(action);
        ((ViewGroup) popup.getContentView().findViewById(R.id.sort_none).getParent())
                .getChildAt(batchSortingType * 2).setSelected(true);

        return popup;
    }

    /**
     * Receives the halved child index of a newly chosen option; item 0 is the view at child
     * position 0.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int itemIndex);
    }
}
