/*
 * Searches products by keyword and sort order through the v2 search/item endpoint and returns one
 * page of the items list. Unlike article search, it enables no item cache.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductListResponse;

public final class SearchProductRequest extends SearchRequest<Product, Products> {
    public SearchProductRequest(String keyword, String sort, int offset, int limit) {
        super(Products.class, keyword, sort, offset, limit);
    }

    public Products loadPageFromNetwork(int offset, int limit) throws Exception {
        // Keyword and sort come from SearchRequest and are sent as query parameters before offset
        // and limit.
        return getRestTemplate().getForObject(Api.v2().path("search", "item").query("keyword", getKeyword()).query("sort", getSort()).offset(offset).limit(limit).buildURI(), ProductListResponse.class).data.items;
    }
}
