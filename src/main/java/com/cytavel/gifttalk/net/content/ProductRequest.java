/*
 * Loads full product details by id from the v2 items endpoint and defines the product cache key
 * format.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Locale;

public final class ProductRequest extends SpringAndroidSpiceRequest<ProductDetail> {
    private String mProductId;

    /**
     * Envelope whose data is the ProductDetail that loadDataFromNetwork returns directly.
     */
    public static class Response extends ApiResponse<ProductDetail> {
    }

    public ProductRequest(String productId) {
        super(ProductDetail.class);
        this.mProductId = productId;
    }

    public ProductDetail loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v2().path("items", this.mProductId).buildURI(), Response.class).data;
    }

    /**
     * Formats product-{id} with a fixed locale, e.g. id 15 gives product-15, so keys do not depend
     * on the device locale.
     */
    public static Object createCacheKey(String id) {
        return String.format(Locale.ENGLISH, "product-%s", id);
    }
}
