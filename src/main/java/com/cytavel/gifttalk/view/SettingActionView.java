/*
 * Shows one settings row with an icon and a title read from XML attributes. The settingExtra
 * attribute adds an optional extra: an action marker, a message text, a switch, or both action and
 * message. After construction, the message text and the switch state stay reachable through the
 * getters and setters.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.util.SwitchDrawable;

public class SettingActionView extends FrameLayout {

    private TextView mExtraMessageView;

    private ImageView mSwitchView;

    public SettingActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.setting_action_view, this);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView title = (TextView) findViewById(R.id.title);
        mExtraMessageView = (TextView) findViewById(R.id.extra_message);
        mSwitchView = (ImageView) findViewById(R.id.extra_switch);

        // Attributes are read with no default style, so only values set on the element or its
        // style apply; the array is recycled in the finally block even if a lookup throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingActionView, 0, 0);

        try {
            // Without a settingIcon, the icon shows a transparent color.
            icon.setImageResource(typedArray.getResourceId(R.styleable.SettingActionView_settingIcon, android.R.color.transparent));
            title.setText(typedArray.getString(R.styleable.SettingActionView_settingTitle));

            // Values 1 to 4 make parts of the row visible; 0, a missing attribute or any other
            // value leaves every extra at the layout's own visibility.
            int extraType = typedArray.getInt(R.styleable.SettingActionView_settingExtra, 0);
            switch(extraType) {
                case 1: // action
                    findViewById(R.id.extra_action).setVisibility(VISIBLE);
                    break;
                case 2: // message
                    mExtraMessageView.setVisibility(VISIBLE);
                    break;
                case 3: // switcher
                    mSwitchView.setImageDrawable(new SwitchDrawable(getContext()));
                    mSwitchView.setVisibility(VISIBLE);
                    break;
                case 4: // both action and message
                    findViewById(R.id.extra_action).setVisibility(VISIBLE);
                    mExtraMessageView.setVisibility(VISIBLE);
                    break;
                case 0: // none
                default:
                    break;
            }


        } finally {
            typedArray.recycle();
        }
    }

    public void setExtraMessage(String message) {
        mExtraMessageView.setText(message);
    }

    /**
     * Returns the current text even when the message view is not visible.
     */
    public String getExtraMessage() {
        return mExtraMessageView.getText().toString();
    }

    /**
     * The switch state is the image view's selected flag, so it can be set and read whether or not
     * the switch is shown.
     */
    public void setSwitchOn(boolean on) {
        mSwitchView.setSelected(on);
    }

    public boolean isSwitchOn() {
        return mSwitchView.isSelected();
    }

}
