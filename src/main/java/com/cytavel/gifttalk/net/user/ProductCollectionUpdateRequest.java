/*
 * Renames a product collection by sending a PUT with a "name" form field to v2
 * favorite_lists/<id>. It returns null.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class ProductCollectionUpdateRequest extends ActionRequest {

    private final String mProductCollectionId;
    private final String mTitle;

    public ProductCollectionUpdateRequest(ProductCollection mCollection, String mTitle) {
        // The id is read from the collection when the request is built; the new title is kept as
        // given.
        this.mProductCollectionId = mCollection.getId();
        this.mTitle = mTitle;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        getRestTemplate().put(
                Api.v2()
                .path("favorite_lists", mProductCollectionId)
                .buildURI(),
            form()
                    .append("name", mTitle)
                    .buildEntity()
        );
        return null;
    }
}
