/*
 * Feeds a paged product search result for one keyword and a sort value that can be changed. The
 * adapter is its own request factory: each page range becomes a SearchProductRequest built from
 * the current keyword and sort. The cache key includes both values, so results for different
 * searches or orderings are cached apart. Cached pages are served whatever their age, and products
 * use the list_item_product layout.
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
import com.cytavel.gifttalk.net.content.SearchProductRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductSearchAdapter
    extends PaginationAdapter<Product, Products>
    implements PaginationRequestFactory<Product, Products>
{
	/**
	 * Set once in the constructor and not changed anywhere in this class.
	 */
	private String mKeyword;

	private String mSort = "";

	public ProductSearchAdapter (final Context context,
		final SpiceHub spiceHub,
		final String keyword)
	{
		this (context, spiceHub, keyword, new ArrayList<Product> ());
	}

	public ProductSearchAdapter (final Context context,
		final SpiceHub spiceHub,
		final String keyword,
		final List<Product> src)
	{
		super (spiceHub, Product.class, Products.class, src);

		setCacheExpirationInMillis (DurationInMillis.ALWAYS_RETURNED);
		setRequestFactory (this);

		associate (Product.class, new MultiAdapter.ResourceViewFactory<> (context, R.layout.list_item_product));

		mKeyword = keyword;
	}

	/**
	 * Nothing is reloaded here; pages already loaded stay as they are, and only later page
	 * requests and their cache keys use the new value.
	 */
	public void setSort (final String sort)
	{
		mSort = sort;
	}

	public String getSort ()
	{
		return mSort;
	}

	@NonNull
	@Override
	public PaginationRequest<Product, Products> createPaginationRequest (final int offset,
		final int length)
	{
		// Keyword and sort are read when the request is built, not when the adapter is created.
		return new SearchProductRequest (mKeyword, mSort, offset, length);
	}

	@NonNull
	@Override
	public Object createCacheKey (final PaginationRequest<Product, Products> request)
	{
		// Keyword "cup", sort "price", offset 0 and length 20 give
		// "search-product:cup:price@0+20".
		return String.format (Locale.ENGLISH, "search-product:%s:%s@%d+%d", mKeyword, mSort, request.getOffset (), request.getLength ());
	}

	@Override
	public SpiceListAdapter<Product, Products>.SpiceListRequestHandler createPaginationRequestHandler (@NonNull final PaginationRequest<Product, Products> request,
		@NonNull final Object cacheKey,
		final long duration,
		final Object extraInfoFromAdapter)
	{
		// Page requests go through an ExclusivePaginationRequestHandler with the arguments passed
		// on unchanged.
		return new ExclusivePaginationRequestHandler (request, cacheKey, duration, extraInfoFromAdapter);
	}
}
