/*
 * Lays out two square panels side by side, both inflated from the same layout. One panel shows its
 * big image and the other its group of small images; the mode decides which side holds the big
 * image. setMode swaps which part of each panel is visible. getImageViews returns the image views
 * in a fixed order: the visible big one first, then the four small ones from the other panel.
 * onMeasure sizes both panels as equal squares that share the width with a padding gap, and fixes
 * the view's height to that size.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.R;

import java.util.ArrayList;
import java.util.List;

public class BrandItemInnerView extends LinearLayout {
    /**
     * Only these two values are handled: any other mode changes no visibility in setMode and makes
     * getImageViews return an empty list.
     */
    public static int BRAND_ITEM_MODE_LEFT = 0;
    public static int BRAND_ITEM_MODE_RIGHT = 1;

    private int mMode;
    private View mLeftInnerView;
    private View mRightInnerView;

    public BrandItemInnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandItemInnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        // Inflated without a parent and then added at indexes 0 and 1, so the left panel always
        // comes first in the horizontal row.
        mLeftInnerView = inflate(getContext(), R.layout.list_item_brands_inner, null);
        mRightInnerView = inflate(getContext(), R.layout.list_item_brands_inner, null);
        addView(mLeftInnerView, 0);
        addView(mRightInnerView, 1);
        // Starts with the big image on the left until a caller chooses otherwise.
        setMode(BRAND_ITEM_MODE_LEFT);
    }

    /**
     * Both panels contain every id, so each lookup picks the side named by the mode; index 0 is
     * the big image and 1 to 4 are image1 to image4 in order, which is the order BrandItemView
     * relies on.
     */
    public List<ImageView> getImageViews() {
        List<ImageView> result = new ArrayList<>();
        if (mMode == BRAND_ITEM_MODE_LEFT) {
            result.add((ImageView) mLeftInnerView.findViewById(R.id.list_item_brands_inner_big));
            for (int id : new int[] {R.id.list_item_brands_inner_image1, R.id.list_item_brands_inner_image2, R.id.list_item_brands_inner_image3, R.id.list_item_brands_inner_image4})
                result.add((ImageView) mRightInnerView.findViewById(id));
        }
        if (mMode == BRAND_ITEM_MODE_RIGHT) {
            result.add((ImageView) mRightInnerView.findViewById(R.id.list_item_brands_inner_big));
            for (int id : new int[] {R.id.list_item_brands_inner_image1, R.id.list_item_brands_inner_image2, R.id.list_item_brands_inner_image3, R.id.list_item_brands_inner_image4})
                result.add((ImageView) mLeftInnerView.findViewById(id));
        }
        return result;
    }

    public void setMode(int mode) {
        mMode = mode;
        if (mode == BRAND_ITEM_MODE_LEFT) {
            mLeftInnerView.findViewById(R.id.list_item_brands_inner_big).setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden part's space, so both panels keep the
            // same layout.
            mLeftInnerView.findViewById(R.id.list_item_brands_inner_group).setVisibility(INVISIBLE);
            mRightInnerView.findViewById(R.id.list_item_brands_inner_group).setVisibility(VISIBLE);
            mRightInnerView.findViewById(R.id.list_item_brands_inner_big).setVisibility(INVISIBLE);
        }
        if (mode == BRAND_ITEM_MODE_RIGHT) {
            mLeftInnerView.findViewById(R.id.list_item_brands_inner_big).setVisibility(INVISIBLE);
            mLeftInnerView.findViewById(R.id.list_item_brands_inner_group).setVisibility(VISIBLE);
            mRightInnerView.findViewById(R.id.list_item_brands_inner_group).setVisibility(INVISIBLE);
            mRightInnerView.findViewById(R.id.list_item_brands_inner_big).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wholeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int padding = getResources().getDimensionPixelSize(R.dimen.brand_inner_padding_width);
        // Example: width 700 and padding 20 give side 340, so the row is 340 + 20 + 340 = 700
        // wide.
        int height = (wholeWidth - padding) / 2;
        // sized in place before the children are measured: setLayoutParams here would request another layout
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mLeftInnerView.getLayoutParams();
        layoutParams.width = layoutParams.height = height;
        LayoutParams layoutParams1 = (LayoutParams) mRightInnerView.getLayoutParams();
        layoutParams1.width = layoutParams1.height = height;
        // Only the right panel gets the left margin, which forms the single gap between the two
        // squares.
        layoutParams1.setMargins(padding, 0, 0, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set after super so the height always equals the square side, whatever height the
        // parent's spec asked for.
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
