/*
 * Displays an image and a message, both first taken from XML attributes and replaceable
 * afterwards. Text can be set directly or from a string resource, optionally formatted with
 * arguments, and each text path ends in setMessage(String). The image can come from a resource
 * loaded through Picasso or from a ready Drawable.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.squareup.picasso.Picasso;

public class SimpleMessageView extends FrameLayout {

    public static final String TAG = SimpleMessageView.class.getSimpleName();

    private ImageView mImageView;

    private TextView mMessageView;

    public SimpleMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.simple_message_view, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mMessageView = (TextView) findViewById(R.id.message);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleMessageView, 0, 0);

        try {
            // Without an image attribute, a transparent color resource is loaded; without a
            // message attribute, the text is set from a null string.
            setDrawable(typedArray.getResourceId(R.styleable.SimpleMessageView_image, android.R.color.transparent));
            setMessage(typedArray.getString(R.styleable.SimpleMessageView_message));
        } finally {
            typedArray.recycle();
        }
    }

    public void setMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    /**
     * Formats the resource with the arguments, so "%d gifts" with 3 becomes "3 gifts".
     */
    public void setMessage(int resId, Object... params) {
        setMessage(getResources().getString(resId, params));
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public String getMessage() {
        return mMessageView.getText().toString();
    }

    /**
     * Loading goes through Picasso, so the image may appear after this call returns rather than at
     * once.
     */
    public void setDrawable(int resId) {
        Picasso.with(getContext()).load(resId).into(mImageView);
    }

    public void setDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public Drawable getDrawable() {
        return mImageView.getDrawable();
    }

}
