/*
 * Binds one Brand into a list row: its name, description, icon, and five images spread over the
 * two-panel inner view. setContent receives the row position and alternates the big image between
 * left and right for even and odd positions. It then loads each image with Picasso. The view also
 * holds a SpiceHub that it stores and returns through its getter and setter.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Brand;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.List;

public class BrandItemView extends FrameLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Brand> {
    public static final String TAG = ProductItemView.class.getSimpleName();

    private SpiceHub mSpiceHub;

    private TextView mTitleLabel;
    private TextView mDescriptionLabel;
    private ImageView mThumbImageView;
    private BrandItemInnerView mInnerView;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }



    /**
     * The empty body stops the row's selected state from being passed down to its child views.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    public BrandItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is attached to this view before the lookups, so the found fields are its own
        // children.
        inflate(getContext(), R.layout.list_item_brands, this);
        mTitleLabel = (TextView) findViewById(R.id.brands_item_title);
        mDescriptionLabel = (TextView) findViewById(R.id.brands_item_description);
        mThumbImageView = (ImageView) findViewById(R.id.brands_item_thumb);
        mInnerView = (BrandItemInnerView) findViewById(R.id.brands_item_inner);
    }

    public void setLeftMode(boolean on) {
        if (on) {
            mInnerView.setMode(BrandItemInnerView.BRAND_ITEM_MODE_LEFT);
        } else {
            mInnerView.setMode(BrandItemInnerView.BRAND_ITEM_MODE_RIGHT);
        }
    }

    @Override
    public void setContent(int position, Brand data) {
        // Example: positions 0 and 2 put the big image on the left, positions 1 and 3 on the
        // right.
        setLeftMode(position % 2 == 0);
        mTitleLabel.setText(data.getName());
        mDescriptionLabel.setText(data.getmDesc());
        Picasso.with(getContext()).load(data.getmIconUri()).into(mThumbImageView);
        List<ImageView> imageViews = mInnerView.getImageViews();
        // one big image plus four small ones
        for (int i = 0; i < 5; i++) {
            Picasso.with(getContext()).load(data.getmImageGroup()[i]).into(imageViews.get(i));
        }
    }

}
