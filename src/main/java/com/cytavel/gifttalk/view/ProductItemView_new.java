/*
 * Card for an Item bean with a cover, name, price, favourite count and a time view whose
 * visibility each bind chooses. It only offers setContent and does not implement the adapter
 * binder.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Item;
import com.squareup.picasso.Picasso;

public class ProductItemView_new extends FrameLayout {

    /**
     * Aliases of the View visibility constants for setContent's timeVisibility argument.
     */
    public static final int TIME_VISIBLE = VISIBLE;
    public static final int TIME_GONE = GONE;
    public static final String TAG = ProductItemView_new.class.getSimpleName();
    private ImageView mCoverView;
    private TextView mCaptionView;
    private TextView mPriceView;
    private ProductItemFavouriteCounterView mFavouriteCounterView;
    private TimeSchedulesView mTimeview;


    public ProductItemView_new(Context context) {
        super(context);
        initView();
    }


    public ProductItemView_new(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemView_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.list_chosen_item_view, this);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mCaptionView = (TextView) findViewById(R.id.caption);
        mPriceView = (TextView) findViewById(R.id.price);
        mTimeview = (TimeSchedulesView) findViewById(R.id.timeview);
        mFavouriteCounterView = (ProductItemFavouriteCounterView) findViewById(R.id.favourite);
    }


    /**
     * timeVisibility goes straight to setVisibility, so pass TIME_VISIBLE or TIME_GONE. Any click
     * listener on the time view is dropped on every bind.
     */
    public void setContent(Item data, int timeVisibility) {
        mCaptionView.setText(data.getName());
        mPriceView.setText(data.getPrice());
        mFavouriteCounterView.setCount(data.getFavorites_count());
        mTimeview.setVisibility(timeVisibility);
        mTimeview.setOnClickListener(null);
        Picasso.with(getContext()).load(data.getCover_image_url()).into(mCoverView);
    }

    /**
     * Left empty so a selected state on the card does not reach its children.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {

    }
}
