/*
 * Removes a product from a product collection with a DELETE to v2
 * favorite_lists/<collectionId>/items/<productId>. It returns null.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

import org.springframework.web.client.RestTemplate;

public class ProductCollectionItemDeleteRequest extends ActionRequest {

    private final String mProductCollectionId;
    private final String mProductId;

    /**
     * Unlike the append request, the collection is given as an id string, while the product id is
     * still read from the Product at construction.
     */
    public ProductCollectionItemDeleteRequest(String mProductCollectionId, Product mProduct) {
        this.mProductCollectionId = mProductCollectionId;
        this.mProductId = mProduct.getId();
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        final RestTemplate template = getRestTemplate();
        template.delete(Api.v2()
                .path("favorite_lists", mProductCollectionId)
                .path("items", mProductId)
                .buildURI());
        return null;
    }
}
