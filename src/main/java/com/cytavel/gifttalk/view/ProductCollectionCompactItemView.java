/*
 * Compact row for a product collection showing its name, an item-count text and a marker that is
 * selected when the collection contains the target.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cydanix.foundation.adapter.MultiAdapter;

public class ProductCollectionCompactItemView extends FrameLayout implements MultiAdapter.ContentBinder<ProductCollection> {

    public static final String TAG = ProductCollectionCompactItemView.class.getSimpleName();

    private TextView mCaptionView;
    private TextView mCountView;
    private View mSelectionView;

    public ProductCollectionCompactItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductCollectionCompactItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.list_item_product_collection_compact_view, this);
        mCaptionView = (TextView) findViewById(R.id.caption);
        mCountView = (TextView) findViewById(R.id.count);
        mSelectionView = findViewById(R.id.selection);
    }


    @Override
    public void setContent(int position, ProductCollection data) {
        mCaptionView.setText(data.getName());
        // The string resource takes the item count as its format argument.
        mCountView.setText(getResources().getString(R.string.text_product_collection_item_count, data.getItemCount()));
        // The marker's selected state is set only from the data.
        mSelectionView.setSelected(data.getContainsTarget());
    }

    /**
     * Left empty so a selected state set on this row by its list is not pushed to children, where
     * it would override the marker set in setContent.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {

    }
}
