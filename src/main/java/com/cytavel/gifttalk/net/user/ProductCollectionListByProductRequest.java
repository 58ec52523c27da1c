/*
 * Fetches one page of the product collections linked to a single product, from v1
 * items/<id>/favorite_lists. The page then goes through the inherited migration check.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ProductCollectionResponse;

public class ProductCollectionListByProductRequest extends ProductCollectionListRequest {
    private final String mId;

    public ProductCollectionListByProductRequest(String productId, int lastPosition, int pageSize) {
        super(lastPosition, pageSize);
        this.mId = productId;
    }

    @Override
    public ProductCollections loadPageFromNetwork(int lastPosition, int pageSize) throws Exception {
        ProductCollections collections =  getRestTemplate().getForObject(
                Api.v1()
                        .path("items", mId, "favorite_lists")
                        .offset(lastPosition)
                        .limit(pageSize)
                        .buildURI(),
                ProductCollectionResponse.class
        ).data.favorite_lists;

        // checkForMigration reloads by calling loadPageFromNetwork, which resolves to this
        // override, so a reload after migration fetches the per-product list again.
        return checkForMigration(lastPosition, pageSize, collections);
    }
}
