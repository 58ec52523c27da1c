/*
 * A repeat-option row with a title and a check-mark image, which inflates its own layout. The
 * starting title and checked state come from the GiftNotifyRepeatItemView XML attributes, and
 * checked defaults to false. setChecked then shows or hides the mark. When unchecked, the mark is
 * INVISIBLE, so it keeps its space and the row's layout does not shift.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class GiftNotifyRepeatItemView extends RelativeLayout {

    private TextView mTitleTextView;
    private ImageView mCheckedImageView;

    public GiftNotifyRepeatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftNotifyRepeatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.gift_notify_repeat_item, this);

        mTitleTextView = (TextView) findViewById(R.id.gift_notify_repeat_item_title);
        mCheckedImageView= (ImageView) findViewById(R.id.gift_notify_repeat_item_checked);

        // Missing attributes give a null title and an unchecked mark. Recycling in finally gives
        // the TypedArray back even if a setter throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GiftNotifyRepeatItemView, 0, 0);
        try {
            mTitleTextView.setText(typedArray.getString(R.styleable.GiftNotifyRepeatItemView_title));
            int visibility = typedArray.getBoolean(R.styleable.GiftNotifyRepeatItemView_checked, false) ? VISIBLE : INVISIBLE;
            mCheckedImageView.setVisibility(visibility);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Uses the same visibility rule as the constructor, so state set in XML and in code look the
     * same.
     */
    public void setChecked(boolean checked) {
        mCheckedImageView.setVisibility(checked? VISIBLE : INVISIBLE);
    }
}
