/*
 * Menu entry for a category, with a name and a selected marker, styled for day or night.
 * setContent picks the selected or unselected styling from the category's flag, and onSelected and
 * onUnSelected can also be called directly.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.util.GlobPre;

public class ProductTreeMenuItemView extends FrameLayout{

    public static final String TAG = ProductTreeMenuItemView.class.getSimpleName();

    private TextView mMenuName;
    private View mSelectedView;


    public ProductTreeMenuItemView(Context context) {
        super(context);
        initView();
    }

    public ProductTreeMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductTreeMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_category_menu_item, this);
        mMenuName = (TextView) findViewById(R.id.menu_name);
        mSelectedView = findViewById(R.id.selected_view);
    }

    /**
     * Marker, background and text colour are all reset on every call, so a recycled entry keeps
     * nothing from its previous data.
     */
    public void setContent(Category data) {
        mMenuName.setText(data.getName());
        if (data.isSelected()) {
            onSelected();
        } else {
            onUnSelected();
        }
    }

    public void onSelected() {
        mSelectedView.setVisibility(View.VISIBLE);
        // Night flag read from storage under "night", where a missing value counts as day.
        Boolean night = GlobPre.getIns(getContext()).loadObjectFromStorage("night", Boolean.class);
        if (night != null && night) {
            setBackgroundColor(getResources().getColor( R.color.dark_theme_window_background));
        } else {
            setBackgroundColor(getResources().getColor( R.color.white));
        }
        // Selected text uses the accent colour in both modes.
        mMenuName.setTextColor(getResources().getColor( R.color.accent));
    }

    public void onUnSelected() {
        mSelectedView.setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor( R.color.product_image_holder));
        Boolean night = GlobPre.getIns(getContext()).loadObjectFromStorage("night", Boolean.class);

        if (night != null && night) {
            setBackgroundColor(getResources().getColor( R.color.dark_theme_block));
        } else {
            setBackgroundColor(getResources().getColor( R.color.product_image_holder));
        }

        // Text colour follows the activity's night-mode flag, not the stored one, so the context
        // must be a BaseActivity or this cast throws.
        boolean isNight = ((BaseActivity) getContext()).isNightMode();
        if (isNight) {
            mMenuName.setTextColor(getResources().getColor( R.color.dark_theme_text_major));
        } else {
            mMenuName.setTextColor(getResources().getColor( R.color.action_bar_search_text));
        }
    }


}
