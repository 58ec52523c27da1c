/*
 * Loads one page of products from the v2 item_channels endpoint with the channel segment fixed to
 * 1, so callers choose only offset and limit. It enables no item cache.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductListResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public final class ProductListRequest extends PaginationRequest<Product, Products> {
    public ProductListRequest(int offset, int limit) {
        super(Products.class, offset, limit);
    }

    public Products loadPageFromNetwork(int offset, int limit) throws Exception {
        return getRestTemplate().getForObject(Api.v2().path("item_channels", "1", "items").offset(offset).limit(limit).buildURI(), ProductListResponse.class).data.items;
    }
}
