/*
 * Fetches one page of the products inside a single product collection, from v2
 * favorite_lists/<collectionId>/items. It pages with offset and limit taken from
 * PaginationRequest's arguments and returns the list from the reply's data.items.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductListResponse;
import com.cytavel.gifttalk.net.base.PaginationRequest;

import org.springframework.web.client.RestTemplate;

public class ProductListInProductCollectionRequest extends PaginationRequest<Product, Products> {
    /**
     * The collection id is fixed at construction and reused for every page this request loads.
     */
    private String mProductCollectionId;
    public ProductListInProductCollectionRequest(String collectionId, int lastPosition, int pageSize) {
        super(Products.class, lastPosition, pageSize);
        this.mProductCollectionId = collectionId;
    }

    @Override
    public Products loadPageFromNetwork(final int lastPosition, final int pageSize) throws Exception {
        RestTemplate template = getRestTemplate();

        // With lastPosition 40 and pageSize 20, the request asks the collection for up to 20 items
        // starting at offset 40.
        ProductListResponse response = template.getForObject(
                Api.v2()
                        .path("favorite_lists", mProductCollectionId, "items")
                        .offset(lastPosition)
                        .limit(pageSize)
                        .buildURI(),
                ProductListResponse.class
        );
        return response.data.items;
    }
}
