package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.R;

/**
 * An article action (favourite, comment, share) with its icon and count side by side: the favourite counter of
 * the feed without its background. The layout that {@link #createInternalView()} inflates holds the icon
 * (icon_view) and the count (favourite_count).
 */
public class ArticleActionCompactCounterView extends ArticleItemFavouriteCounterView {

    public ArticleActionCompactCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleActionCompactCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createInternalView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.counter_article_item_favourite_view, this);
    }
}
