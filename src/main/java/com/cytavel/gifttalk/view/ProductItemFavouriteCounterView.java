/*
 * Favourite counter for product cards: a centred horizontal row whose text is the count shortened
 * with magnitude suffixes.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cydanix.foundation.util.Strings;

public class ProductItemFavouriteCounterView extends ArticleItemFavouriteCounterView {

    /**
     * Suffixes passed in this order to Strings.formatNumberReadable.
     */
    private static final String[] mSymbols = new String[]{"", "K", "M", "B", "T"};
    private TextView mFavouriteCountView;

    public ProductItemFavouriteCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItemFavouriteCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds this counter's own layout and caches the text view that setCount writes.
     */
    @Override
    public void createInternalView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.counter_product_item_favourite_view, this);
        mFavouriteCountView = (TextView) findViewById(R.id.favourite_count);
    }

    /**
     * The superclass sees the count first. The text view must already exist from
     * createInternalView, or this line fails.
     */
    @Override
    public void setCount(int count) {
        super.setCount(count);
        mFavouriteCountView.setText(Strings.formatNumberReadable(mSymbols, count, 0));
    }
}
