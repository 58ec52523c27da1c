/*
 * Feeds a paged list of all products with no filter, each shown with the list_item_product layout.
 * The adapter is its own request factory: the pagination base asks it for a ProductListRequest for
 * each page range and for a cache key naming that page. Because of the ALWAYS_RETURNED setting,
 * cached pages are returned whatever their age.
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
import com.cytavel.gifttalk.net.content.ProductListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductSelectAdapter
    extends PaginationAdapter<Product, Products>
    implements PaginationRequestFactory<Product, Products>
{
	public ProductSelectAdapter (final Context context,
		final SpiceHub spiceHub)
	{
		this (context, spiceHub, new ArrayList<Product> ());
	}

	public ProductSelectAdapter (final Context context,
		final SpiceHub spiceHub,
		final List<Product> src)
	{
		super (spiceHub, Product.class, Products.class, src);

		setCacheExpirationInMillis (DurationInMillis.ALWAYS_RETURNED);
		setRequestFactory (this);

		associate (Product.class, new MultiAdapter.ResourceViewFactory<> (context, R.layout.list_item_product));
	}

	@NonNull
	public PaginationRequest<Product, Products> createPaginationRequest (final int offset,
		final int length)
	{
		// Only the range is passed; unlike the search and collection adapters, there is no filter
		// value.
		return new ProductListRequest (offset, length);
	}

	@NonNull
	public Object createCacheKey (final PaginationRequest<Product, Products> request)
	{
		// The key holds no filter, so every instance uses the same keys for the same range; offset
		// 40 and length 20 give "select-product@40+20".
		return String.format (Locale.ENGLISH, "select-product@%d+%d", request.getOffset (), request.getLength ());
	}

	@Override
	public SpiceListAdapter<Product, Products>.SpiceListRequestHandler createPaginationRequestHandler (@NonNull final PaginationRequest<Product, Products> request,
		@NonNull final Object cacheKey,
		final long duration,
		final Object extraInfoFromAdapter)
	{
		// Page requests are handled by an ExclusivePaginationRequestHandler with the given key,
		// duration and extra info.
		return new ExclusivePaginationRequestHandler (request, cacheKey, duration, extraInfoFromAdapter);
	}
}
