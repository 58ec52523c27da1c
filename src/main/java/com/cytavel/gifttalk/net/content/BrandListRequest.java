/*
 * Loads one page of brands from the v2 brands/editor endpoint, taking offset and limit from
 * PaginationRequest. It returns the brands list from BrandListResponse and enables no item cache.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Brand;
import com.cytavel.gifttalk.model.container.Brands;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.BrandListResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public class BrandListRequest extends PaginationRequest<Brand, Brands> {
    public BrandListRequest(int offset, int limit) {
        super(Brands.class, offset, limit);
    }

    public Brands loadPageFromNetwork(int offset, int limit) throws Exception {
        return getRestTemplate().getForObject(Api.v2().path("brands", "editor").offset(offset).limit(limit).buildURI(), BrandListResponse.class).data.brands;
    }
}
