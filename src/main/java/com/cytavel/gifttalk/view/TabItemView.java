/*
 * Shows a tab with an optional icon and a title, styled from XML attributes. Both attribute
 * constructors inflate through findView and then apply the icon, title, title color and title
 * size. The context-only constructor inflates without any styling. The chaining setters return the
 * view so calls can be joined.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class TabItemView extends FrameLayout {

    private TextView     mTextView;
    private ImageView    mImageView;

    public TabItemView(Context context) {
        super(context);
        findView();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findView();
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TabItemView, 0, 0);

        try {
            // The icon is shown only when the icon attribute is set, so a tab without one shows
            // only its title.
            mImageView.setVisibility(
                    typedArray.hasValue(R.styleable.TabItemView_icon) ? View.VISIBLE : View.GONE);
            mImageView.setImageResource(typedArray.getResourceId(R.styleable.TabItemView_icon, R.color.transparent));
            mTextView.setText(typedArray.getString(R.styleable.TabItemView_title));
            // The title color replaces the layout's own only when one is given.
            ColorStateList color = typedArray.getColorStateList(R.styleable.TabItemView_titleColor);
            if (null != color) {
                mTextView.setTextColor(color);
            }
            // The size arrives already converted to pixels, which is why it is set with
            // COMPLEX_UNIT_PX; for example, 14sp at a scale of 2 gives 28 px. A missing size or 0
            // keeps the layout's size.
            int titleSize = typedArray.getDimensionPixelSize(R.styleable.TabItemView_titleSize, 0);
            if (titleSize > 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }

        } finally {
            typedArray.recycle();
        }
    }

    private void findView() {
        inflate(getContext(), R.layout.navtab_item_view, this);
        mTextView = (TextView) findViewById(R.id.tab_widget_internal_title);
        mImageView = (ImageView) findViewById(R.id.tab_widget_internal_icon);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    /**
     * A null or empty title falls back to def.
     */
    public TabItemView setTitle(String title, String def) {
        if (TextUtils.isEmpty(title)) {
            mTextView.setText(def);
        } else {
            mTextView.setText(title);
        }
        return this;
    }

    public String getTitle() {
        return String.valueOf(mTextView.getText());
    }

    public TabItemView setIcon(int id) {
        mImageView.setImageResource(id);
        return this;
    }

}
