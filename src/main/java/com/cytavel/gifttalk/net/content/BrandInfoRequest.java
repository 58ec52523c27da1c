/*
 * Loads a brand's details by id from the v2 brands endpoint and provides the cache key format for
 * that brand info.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.BrandParticulars;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Locale;

public class BrandInfoRequest extends SpringAndroidSpiceRequest<BrandParticulars> {
    private String mBrandId;

    /**
     * Envelope whose data field is the BrandParticulars that loadDataFromNetwork returns.
     */
    public static class Response extends ApiResponse<BrandParticulars> {
    }

    public BrandInfoRequest(String brandId) {
        super(BrandParticulars.class);
        this.mBrandId = brandId;
    }

    public BrandParticulars loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v2().path("brands", this.mBrandId).buildURI(), Response.class).data;
    }

    /**
     * Builds brand-info-{id} with a fixed locale, e.g. id 7 gives brand-info-7; the prefix differs
     * from the article- and product- keys.
     */
    public static Object createCacheKey(String id) {
        return String.format(Locale.ENGLISH, "brand-info-%s", id);
    }
}
