/*
 * A frame that inflates its own layout and shows a title taken from the view's XML title
 * attribute.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class DropdownCheckView extends FrameLayout {

    public final static String TAG = DropdownCheckView.class.getSimpleName();

    public DropdownCheckView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DropdownCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(),R.layout.dropdown_check_view,this);
        // Reads the DropdownCheckView styleable with no default style attribute or resource, so
        // only the XML attributes and the theme supply values.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DropdownCheckView,
                0, 0);

        // A missing title attribute gives null, which leaves the text empty. The finally block
        // recycles the TypedArray even if setting the title throws.
        try{
            ((TextView)findViewById(R.id.title)).setText(a.getString(R.styleable.DropdownCheckView_title));
        }finally {
            a.recycle();
        }
    }

}
