/*
 * Product card with a cover, name, price and favourite counter. It is bound from a Product model
 * through the adapter binder interface, or from an Item bean through an extra overload. Both paths
 * fill the same four views, and the SpiceHub reference is only held for callers.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Item;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class ProductItemView extends FrameLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Product> {

    public static final String TAG = ProductItemView.class.getSimpleName();

    private SpiceHub mSpiceHub;
    private ImageView mCoverView;
    private TextView mCaptionView;
    private TextView mPriceView;
    private ProductItemFavouriteCounterView mFavouriteCounterView;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.list_item_product_view, this);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mCaptionView = (TextView) findViewById(R.id.caption);
        mPriceView = (TextView) findViewById(R.id.price);
        // The layout must give this id a ProductItemFavouriteCounterView, or the cast fails.
        mFavouriteCounterView = (ProductItemFavouriteCounterView) findViewById(R.id.favourite);
    }


    @Override
    public void setContent(int position, Product data) {
        mCaptionView.setText(data.getName());
        mPriceView.setText(data.getPrice());
        mFavouriteCounterView.setCount(data.getFavCount());
        Picasso.with(getContext()).load(data.getImageUri()).into(mCoverView);
    }

    /**
     * Same binding as the Product overload, but from the bean's fields and image URL.
     */
    public void setContent(Item item){
        mCaptionView.setText(item.getName());
        mPriceView.setText(item.getPrice());
        mFavouriteCounterView.setCount(item.getFavorites_count());
        Picasso.with(getContext()).load(item.getCover_image_url()).into(mCoverView);
    }


    /**
     * Left empty so a selected state on the card is not passed down to its child views.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {

    }
}
