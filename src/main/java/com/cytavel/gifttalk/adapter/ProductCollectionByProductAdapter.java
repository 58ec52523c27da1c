/*
 * Paginated list of product collections tied to one id, shown with the compact collection layout.
 * The id is fixed at construction and goes into both the ProductCollectionListByProductRequest for
 * each page and that page's cache key. The adapter serves as its own request factory, uses
 * ALWAYS_EXPIRED so cached pages count as stale, and supplies the base class's exclusive request
 * handler.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.user.ProductCollectionListByProductRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductCollectionByProductAdapter extends PaginationAdapter<ProductCollection, ProductCollections>
        implements PaginationRequestFactory<ProductCollection, ProductCollections> {
    /**
     * Final and set once per adapter, so showing another id requires a new adapter instance.
     */
    private final String mId;

    public ProductCollectionByProductAdapter(Context context, SpiceHub spiceHub, String id) {
        // Starts from an empty list that the base adapter fills page by page.
        this(context, spiceHub, id, new ArrayList<ProductCollection>());
    }

    public ProductCollectionByProductAdapter(
            Context context, SpiceHub spiceHub, String id, List<ProductCollection> src
    ) {
        super(spiceHub, ProductCollection.class, ProductCollections.class, src);
        mId = id;
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        setRequestFactory(this);
        associate(ProductCollection.class, new MultiAdapter.ResourceViewFactory<>(
                context, R.layout.list_item_product_collection_compact
        ));
    }

    @Override
    @NonNull
    public PaginationRequest<ProductCollection, ProductCollections> createPaginationRequest(int offset, int length) {
        // The id goes first, followed by the page window the base adapter asks for.
        return new ProductCollectionListByProductRequest(mId, offset, length);
    }

    @NonNull
    @Override
    public Object createCacheKey(PaginationRequest<ProductCollection, ProductCollections> request) {
        // Including the id keeps pages for different ids apart; id "p1", offset 0 and length 10
        // give "product-collection+p1@0+10".
        return String.format(Locale.ENGLISH, "product-collection+%s@%d+%d", mId, request.getOffset(), request.getLength());
    }

    @Override
    public SpiceListAdapter<ProductCollection, ProductCollections>.SpiceListRequestHandler createPaginationRequestHandler(
            @NonNull PaginationRequest<ProductCollection, ProductCollections> request,
            @NonNull Object cacheKey, long cacheExpiration, Object state
    ) {
        // Returns PaginationAdapter's ExclusivePaginationRequestHandler, built from the request,
        // key, expiration and state it is given.
        return new PaginationAdapter.ExclusivePaginationRequestHandler(request, cacheKey, cacheExpiration, state);
    }
}
