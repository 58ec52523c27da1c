/*
 * Pages the full brand list, with no filter, into a list shown with list_item_brand. The adapter
 * is its own request factory: the base PaginationAdapter asks it for a BrandListRequest and a
 * cache key for each offset and length. It keeps the base class's default request handler.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Brand;
import com.cytavel.gifttalk.model.container.Brands;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.BrandListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrandListAdapter extends PaginationAdapter<Brand, Brands>
        implements PaginationRequestFactory<Brand, Brands> {

    public BrandListAdapter(Context context, SpiceHub spiceHub) {
        this(context, spiceHub, new ArrayList<Brand>());
    }

    public BrandListAdapter(Context context, SpiceHub spiceHub, List<Brand> src) {
        super(spiceHub, Brand.class, Brands.class, src);
        // The always-expired duration makes RoboSpice treat cached brand pages as stale.
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        setRequestFactory(this);
        associate(Brand.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_brand));
    }

    @Override
    @NonNull
    public PaginationRequest<Brand, Brands> createPaginationRequest(int offset, int length) {
        // There is no filter, so each page depends only on its offset and length.
        return new BrandListRequest(offset, length);
    }

    @Override
    @NonNull
    public Object createCacheKey(PaginationRequest<Brand, Brands> request) {
        // Example: offset 40 and length 20 give "brand-list@40+20". Locale.ENGLISH keeps the
        // digits the same on any device locale.
        return String.format(Locale.ENGLISH, "brand-list@%d+%d", request.getOffset(), request.getLength());
    }
}
