/*
 * Feeds a paged list of the products in one product collection, chosen by the id given at
 * construction. The adapter is its own request factory, so the pagination base calls
 * createPaginationRequest for each page range and createCacheKey to name that page's cached
 * result. Each page request is wrapped in an ExclusivePaginationRequestHandler, and every product
 * is shown with the list_item_product layout.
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
import com.cytavel.gifttalk.net.user.ProductListInProductCollectionRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductListInProductCollectionAdapter
    extends PaginationAdapter<Product, Products>
    implements PaginationRequestFactory<Product, Products>
{
	/**
	 * Collection id, fixed for the adapter's lifetime and used in every page request and every
	 * cache key.
	 */
	private final String mId;

	public ProductListInProductCollectionAdapter (final Context context,
		final SpiceHub hub,
		final String id)
	{
		// Starts from a new empty list when no existing items are supplied.
		this (context, hub, id, new ArrayList<Product> ());
	}

	public ProductListInProductCollectionAdapter (final Context context,
		final SpiceHub hub,
		final String id,
		final List<Product> src)
	{
		super (hub, Product.class, Products.class, src);

		mId = id;

		// RoboSpice's ALWAYS_RETURNED lets a cached page be served no matter how old it is.
		setCacheExpirationInMillis (DurationInMillis.ALWAYS_RETURNED);
		setRequestFactory (this);

		associate (Product.class, new MultiAdapter.ResourceViewFactory<Product> (context, R.layout.list_item_product));
	}

	@NonNull
	public PaginationRequest<Product, Products> createPaginationRequest (final int offset,
		final int length)
	{
		return new ProductListInProductCollectionRequest (mId, offset, length);
	}

	@NonNull
	public Object createCacheKey (final PaginationRequest<Product, Products> request)
	{
		// Locale.ENGLISH keeps the digits ASCII on any device locale; id "42", offset 20 and
		// length 10 give "product-collection+42@20+10", so each collection and page range gets its
		// own key.
		return String.format (Locale.ENGLISH, "product-collection+%s@%d+%d", mId, request.getOffset (), request.getLength ());
	}

	@Override
	public SpiceListAdapter<Product, Products>.SpiceListRequestHandler createPaginationRequestHandler (@NonNull final PaginationRequest<Product, Products> request,
		@NonNull final Object cacheKey,
		final long duration,
		final Object extraInfoFromAdapter)
	{
		// Key, duration and extra info are passed on unchanged.
		return new ExclusivePaginationRequestHandler (request, cacheKey, duration, extraInfoFromAdapter);
	}
}
