/*
 * Shows one brand's products in a paginated, scrollable grid. newInstance stores the brand in the
 * arguments, and createAdapter reads it back to build a BrandCommodityAdapter keyed by the brand
 * id. Once the views exist, the grid gets the adapter and an item click handler, and an
 * empty-message container is bound to that adapter. Scroll and overlay-height callbacks keep the
 * empty message positioned below the overlay by adjusting its top margin.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.BrandCommodityAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationGridViewFragment;
import com.cytavel.gifttalk.model.BrandParticulars;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.util.ContainerHost;

public class BrandCommodityFragment extends ScrollablePaginationGridViewFragment<Product,Products> implements
        AdapterView.OnItemClickListener {
    private BrandParticulars mBrandParticulars;

    private View mEmptyMessageView;

    /**
     * Use this to create the fragment, because createAdapter depends on the brand argument set
     * here and has no fallback if it is absent.
     */
    public static BrandCommodityFragment newInstance(BrandParticulars brandParticulars) {
        BrandCommodityFragment fragment = new BrandCommodityFragment();
        Bundle args = new Bundle();
        args.putParcelable(BRANDPARTICULARS,brandParticulars);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand_commodity,container,false);
    }

    private static final String BRANDPARTICULARS = "brandParticulars";

    @Override
    public SpiceListAdapter<Product,Products> createAdapter() {
        mBrandParticulars = getArguments().getParcelable(BRANDPARTICULARS);
        // The numeric brand id becomes a string by concatenation with an empty string; for
        // example, 42 becomes "42".
        return new BrandCommodityAdapter(getActivity(), getSpiceHub(), mBrandParticulars.getmId() + "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getGridView().setAdapter(getAdapter());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getGridView().setOnItemClickListener(this);
        mEmptyMessageView = view.findViewById(R.id.container_empty);

        // Binds the empty-message container to the grid's adapter through ContainerHost.
        ContainerHost.take(mEmptyMessageView).setEmptyView(getAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Product items open a product page; any other object the adapter returns at that
        // position is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Product) {
            startActivity(ProductActivity.createIntent(getActivity(), ((Product) object).getId()));
        }
    }

    /**
     * Pushes the empty message down by the given offset, clamped at 0. With an overlay of 300 px
     * and a scroll of 120, the top margin becomes 180; at a scroll of 400 it becomes 0.
     */
    private void setEmptyViewPosition(int scrollTop) {
        // The cast requires the empty view's parent to give it margin layout params.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams();
        layoutParams.topMargin = Math.max(0, scrollTop);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int scrollTop) {
        super.setScrollTop(scrollTop);
        // Moves the empty message up by the scrolled amount so it stays just below the overlay.
        setEmptyViewPosition(getOverlayHeight() - scrollTop);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        super.onScrollChanged(scrollX, scrollY);
        setEmptyViewPosition(getOverlayHeight() - scrollY);
    }

    @Override
    public void setOverlayHeight(int overlayHeight) {
        super.setOverlayHeight(overlayHeight);
        // No scroll is subtracted here, so the margin equals the full overlay height until the
        // next scroll update.
        setEmptyViewPosition(overlayHeight);
    }
}
