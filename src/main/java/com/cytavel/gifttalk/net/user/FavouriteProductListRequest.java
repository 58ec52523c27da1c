/*
 * Fetches one page of the products the current user has liked, from users/me/item_likes on the v2
 * API. The page's start and size come from PaginationRequest, and the list is taken from the
 * reply's data.items.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductListResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public class FavouriteProductListRequest extends PaginationRequest<Product, Products> {
    public FavouriteProductListRequest(int lastPosition, int pageSize) {
        super(Products.class, lastPosition, pageSize);
    }

    @Override
    public Products loadPageFromNetwork(final int lastPosition, final int pageSize) throws Exception {
        // Offset and limit map to lastPosition and pageSize. With lastPosition 0 and pageSize 20,
        // the first twenty liked items are requested.
        ProductListResponse response = getRestTemplate().getForObject(
                Api.v2()
                        .path("users", "me", "item_likes")
                        .offset(lastPosition)
                        .limit(pageSize)
                        .buildURI(),
                ProductListResponse.class
        );
        return response.data.items;
    }
}
