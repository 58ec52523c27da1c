/*
 * Pages the products of one brand into a list. The adapter is registered as its own request
 * factory, so the base PaginationAdapter gets from it a BrandCommodityListRequest for each offset
 * and length, a matching cache key and an exclusive request handler. Every Product is shown with
 * the list_item_product layout.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.BrandCommodityListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrandCommodityAdapter extends PaginationAdapter<Product, Products>
        implements PaginationRequestFactory<Product, Products> {

    private String mBrandId;

    public BrandCommodityAdapter(final Context context, final SpiceHub spiceHub, final String brandId) {
        this(context, spiceHub, new ArrayList<Product>(), brandId);
    }

    public BrandCommodityAdapter(final Context context, final SpiceHub spiceHub, final List<Product> src, final String brandId) {
        super(spiceHub, Product.class, Products.class, src);
        // The brand id is stored before the adapter registers itself as request factory, so it is
        // set before the base class can build any request.
        mBrandId = brandId;
        // The always-expired duration makes RoboSpice treat any cached page as stale.
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        setRequestFactory(this);
        associate(Product.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_product));
    }

    @Override
    @NonNull
    public PaginationRequest<Product, Products> createPaginationRequest(int offset, int length) {
        // Here the offset and length come before the brand id in the argument order.
        return new BrandCommodityListRequest(offset, length, mBrandId);
    }

    @Override
    @NonNull
    public Object createCacheKey(PaginationRequest<Product, Products> request) {
        // Example: brand "b7", offset 0 and length 20 give "brand-commodity:b7@0+20", so each
        // brand and page range has its own cache entry.
        return String.format(Locale.ENGLISH, "brand-commodity:%s@%d+%d", mBrandId, request.getOffset(), request.getLength());
    }

    @Override
    public SpiceListAdapter<Product, Products>.SpiceListRequestHandler createPaginationRequestHandler(@NonNull PaginationRequest<Product, Products> request, @NonNull Object cacheKey, long cacheTime, Object context) {
        return new ExclusivePaginationRequestHandler(request, cacheKey, cacheTime, context);
    }
}
