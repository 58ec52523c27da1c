/*
 * Creates a product collection with the given title by POSTing a form with "name" to v2
 * favorite_lists. It returns the created collection taken from the reply's data field.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class ProductCollectionCreateRequest extends ActionRequest<ProductCollection> {

    private final String mTitle;

    public ProductCollectionCreateRequest(String mTitle) {
        super(ProductCollection.class);
        this.mTitle = mTitle;
    }

    @Override
    public ProductCollection loadDataFromNetwork() throws Exception {
        return getRestTemplate().postForObject(
                Api.v2()
                        .path("favorite_lists")
                        .buildURI(),
                form()
                        .append("name", mTitle)
                        .buildEntity(),
                Response.class
        ).data;
    }

    /**
     * A typed wrapper so the data field is read as a ProductCollection.
     */
    public static class Response extends ApiResponse<ProductCollection> {}
}
