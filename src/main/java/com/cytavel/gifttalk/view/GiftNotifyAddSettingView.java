/*
 * A settings row with a key label, a value label and an accessory image, which inflates its own
 * layout. The key and value texts are read from the GiftNotifyAddSettingView XML attributes at
 * construction. After that, only the value can be changed, through setValueTextViewText. The
 * accessory image is looked up but not otherwise used here.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class GiftNotifyAddSettingView extends RelativeLayout {

    private TextView mKeyTextView;
    private TextView mValueTextView;
    private ImageView mAccessoryImageView;

    public GiftNotifyAddSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftNotifyAddSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.gift_notify_add_setting, this);

        mKeyTextView = (TextView) findViewById(R.id.gift_notify_add_setting_key);
        mValueTextView = (TextView) findViewById(R.id.gift_notify_add_setting_value);
        mAccessoryImageView = (ImageView) findViewById(R.id.gift_notify_add_setting_accessory);

        // An attribute missing from the XML makes getString return null, which leaves the label
        // empty. Recycling in finally gives the TypedArray back even if setText throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GiftNotifyAddSettingView, 0, 0);
        try {
            mKeyTextView.setText(typedArray.getString(R.styleable.GiftNotifyAddSettingView_key));
            mValueTextView.setText(typedArray.getString(R.styleable.GiftNotifyAddSettingView_value));
        } finally {
            typedArray.recycle();
        }
    }

    public void setValueTextViewText(String text) {
        mValueTextView.setText(text);
    }
}
