/*
 * Adds a text label to the parent's counter. createInternalView lays the view out vertically and
 * centred and inflates R.layout.counter_article_action_view. The constructor then fills the label
 * from the styleable label attribute.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class ArticleActionCounterView extends ArticleActionCompactCounterView {
    /**
     * Field initialisers run after super() returns, so this lookup finds the label only if the
     * parent constructor has already called createInternalView.
     */
    private TextView mLabelView = (TextView) findViewById(R.id.label_view);

    public ArticleActionCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleActionCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Recycled in finally so the TypedArray is released even if setText throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArticleActionCounterView, defStyle, 0);
        try {
            mLabelView.setText(a.getString(R.styleable.ArticleActionCounterView_label));
        } finally {
            a.recycle();
        }
    }

    /**
     * If the parent constructor calls this, it runs before this class's fields are set, so it must
     * not touch mLabelView.
     */
    @Override
    public void createInternalView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.counter_article_action_view, this);
    }
}
