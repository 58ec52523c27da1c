/*
 * Cell for a product collection with a cover image, a name and an item-count caption, bound
 * through setContent by a multi-type adapter. It also holds a SpiceHub reference through the
 * Gateway getter and setter.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class ProductCollectionItemView extends FrameLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<ProductCollection> {

    public static final String TAG = ProductCollectionItemView.class.getSimpleName();

    private SpiceHub mSpiceHub;
    private ImageView mCoverView;
    private TextView mCaptionView;
    private TextView mCountView;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    public ProductCollectionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductCollectionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.list_item_product_collection_view, this);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mCaptionView = (TextView) findViewById(R.id.caption);
        mCountView = (TextView) findViewById(R.id.count);
    }


    /**
     * The count string gets the item count as a format argument. Picasso loads the cover
     * asynchronously, so the image can appear after the text.
     */
    @Override
    public void setContent(int position, ProductCollection data) {
        mCaptionView.setText(data.getName());
        mCountView.setText(getResources().getString(R.string.text_product_collection_item_count, data.getItemCount()));
        Picasso.with(getContext()).load(data.getImageUri()).into(mCoverView);
    }
}
