/*
 * Loads one page of products for a brand from the v2 brands/{id}/items endpoint, taking offset and
 * limit from PaginationRequest. Unlike the article lists, it enables no item cache.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductListResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public class BrandCommodityListRequest extends PaginationRequest<Product, Products> {
    private String brandId;

    public BrandCommodityListRequest(int offset, int limit, String brand) {
        super(Products.class, offset, limit);
        this.brandId = brand;
    }

    public Products loadPageFromNetwork(int offset, int limit) throws Exception {
        // The brand id set at construction becomes the middle path segment, and the items list is
        // taken from the response data.
        return getRestTemplate().getForObject(Api.v2().path("brands", this.brandId, "items").offset(offset).limit(limit).buildURI(), ProductListResponse.class).data.items;
    }
}
