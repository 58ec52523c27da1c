/*
 * Provides a custom action bar with a title and three LinearLayout areas, left, right and center,
 * which the panel getters expose so callers can fill them. onLayout keeps the title centered
 * between the side areas. The title survives recreation through the saved-state Bundle. The
 * Controller interface describes an owner that supplies the bar and populates and invalidates each
 * area.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class YaActionBar extends FrameLayout {

    private static final String TAG = YaActionBar.class.getSimpleName();

    /**
     * Bundle keys for the title and for the superclass state nested inside it.
     */
    private static final String SK_TITLE = TAG + ".title";

    private static final String SK_SUPER = TAG + ".super";

    private TextView mTitleView;

    private LinearLayout mAreaLeft;

    private LinearLayout mAreaRight;

    private LinearLayout mAreaCenter;

    /**
     * The last title passed to setTitle; getTitle returns this value, not the text view's
     * contents.
     */
    private String mTitle;

    public YaActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YaActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.actionbar_internal, this);

        mTitleView = (TextView) findViewById(R.id.ya_ab_title);
        mAreaLeft = (LinearLayout) findViewById(R.id.ya_ab_area_l);
        mAreaRight = (LinearLayout) findViewById(R.id.ya_ab_area_r);
        mAreaCenter = (LinearLayout) findViewById(R.id.ya_ab_area_c);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleView.setText(mTitle);
    }

    /**
     * def is a string resource id, used when title is null or empty.
     */
    public void setTitle(String title, int def) {
        if (TextUtils.isEmpty(title)) {
            setTitle(getResources().getString(def));
        } else {
            setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // keep the title centered by giving it equal margins on both sides
        int padding = Math.max(mAreaLeft.getMeasuredWidth(), mAreaRight.getMeasuredWidth());
        MarginLayoutParams lp = (MarginLayoutParams) mTitleView.getLayoutParams();
        if (lp.leftMargin != padding) {
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            // Relayout is requested only when the margin changed; on the next pass the margin
            // already matches, so the cycle stops.
            requestLayout();
        }
    }

    public LinearLayout getPanelLeft() {
        return mAreaLeft;
    }

    public LinearLayout getPanelRight() {
        return mAreaRight;
    }

    public LinearLayout getPanelCenter() {
        return mAreaCenter;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putString(SK_TITLE, getTitle());
        state.putParcelable(SK_SUPER, super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle written by onSaveInstanceState; the title is restored
        // before the superclass state.
        Bundle bundle = (Bundle) state;
        setTitle(bundle.getString(SK_TITLE));
        super.onRestoreInstanceState(bundle.getParcelable(SK_SUPER));
    }

    /**
     * Declares what an owner of the bar supplies: access to the bar, invalidate calls for each
     * area or the whole bar, and populate callbacks that receive the matching area.
     */
    public interface Controller {

        public YaActionBar getYaActionBar();

        public void invalidateYaActionBarLeft();

        public void invalidateYaActionBarRight();

        public void invalidateYaActionbarCenter();

        public void invalidateYaActionBar();

        public void onPopulateLeftAreaItems(LinearLayout area);

        public void onPopulateRightAreaItems(LinearLayout area);

        public void onPopulateCenterAreaItems(LinearLayout area);

    }

}
