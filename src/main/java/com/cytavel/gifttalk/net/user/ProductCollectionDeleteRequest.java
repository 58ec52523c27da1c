/*
 * Deletes a product collection with a DELETE to v2 favorite_lists/<id> and returns null.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class ProductCollectionDeleteRequest extends ActionRequest {

    private final String mProductCollectionId;

    public ProductCollectionDeleteRequest(ProductCollection mCollection) {
        // Only the id is kept, read at construction time, so later changes to the collection
        // object have no effect on this request.
        this.mProductCollectionId = mCollection.getId();
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        getRestTemplate().delete(
                Api.v2()
                        .path("favorite_lists", mProductCollectionId)
                        .buildURI()
        );
        return null;
    }
}
