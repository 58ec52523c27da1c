/*
 * Loads today's splash billboard from the v2 "splashes/today" endpoint by taking it out of the
 * reply's data wrapper. When the server sends no splash, it returns an empty Billboard instead of
 * null, so callers always get an object.
 */
package com.cytavel.gifttalk.net.misc;

import com.cytavel.gifttalk.model.Billboard;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.web.client.RestTemplate;

public final class BillboardRequest extends SpringAndroidSpiceRequest<Billboard> {
    public static final String KEY = "billboard";

    public BillboardRequest() {
        super(Billboard.class);
    }

    @Override
    public Billboard loadDataFromNetwork() throws Exception {
        RestTemplate template = getRestTemplate();

        Response response = template.getForObject(
                Api.v2()
                        .path("splashes", "today")
                        .buildURI(),
                Response.class
        );

        final Billboard billboard = response.data.splash;
        // A reply without a splash becomes a blank Billboard rather than a null result.
        if (null == billboard) {
            return new Billboard();
        }

        return billboard;
    }

    /**
     * A typed wrapper so the data field is read as Billboard.ApiWrapper, which holds the splash.
     */
    public static class Response extends ApiResponse<Billboard.ApiWrapper> {}
}
