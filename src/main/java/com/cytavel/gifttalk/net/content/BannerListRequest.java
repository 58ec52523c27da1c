/*
 * Loads the banner list for one channel from the v1 banners endpoint. The channel is passed as a
 * query parameter, and the banners field is taken out of the response envelope.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Banners;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public final class BannerListRequest extends SpringAndroidSpiceRequest<Banners> {
    private String mChannel;

    /**
     * The data in this envelope is Banners.ApiWrapper, the object that holds the banners field,
     * not the Banners list itself.
     */
    public static class Response extends ApiResponse<Banners.ApiWrapper> {
    }

    public BannerListRequest(String channel) {
        super(Banners.class);
        this.mChannel = channel;
    }

    public Banners loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v1().path("banners").query("channel", this.mChannel).buildURI(), Response.class).data.banners;
    }
}
