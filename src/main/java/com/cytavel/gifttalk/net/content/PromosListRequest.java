/*
 * Loads the whole promotions list in one unpaged GET to the v2 promotions endpoint and returns the
 * promotions field from the response envelope.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Promos;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class PromosListRequest extends SpringAndroidSpiceRequest<Promos> {

    /**
     * The data in this envelope is Promos.ApiWrapper, not the Promos list itself.
     */
    public static class Response extends ApiResponse<Promos.ApiWrapper> {
    }

    public PromosListRequest() {
        super(Promos.class);
    }

    public Promos loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v2().path("promotions").buildURI(), Response.class).data.promotions;
    }
}
