/*
 * Adds a product to a product collection by POSTing an empty body to v2
 * favorite_lists/<collectionId>/items/<productId>. It returns null.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class ProductCollectionItemAppendRequest extends ActionRequest {

    private final String mProductCollectionId;
    private final String mProductId;

    public ProductCollectionItemAppendRequest(ProductCollection mProductCollection, Product mProduct) {
        // Both ids are read when the request is built, so both arguments must be non-null at that
        // point.
        this.mProductCollectionId = mProductCollection.getId();
        this.mProductId = mProduct.getId();
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The two path calls add their segments in order, giving favorite_lists, the collection
        // id, items and the product id. The reply is parsed and then dropped.
        getRestTemplate().postForObject(
                Api.v2()
                        .path("favorite_lists", mProductCollectionId)
                        .path("items", mProductId)
                        .buildURI(),
                null,
                ApiResponse.class
        );
        return null;
    }
}
