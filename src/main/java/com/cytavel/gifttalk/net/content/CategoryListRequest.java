/*
 * Loads all category groups in one unpaged request to the v1 channel_groups/all endpoint and
 * returns them as Tags.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Tags;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public final class CategoryListRequest extends SpringAndroidSpiceRequest<Tags> {

    /**
     * The data in this envelope is Tags.ApiWrapper; loadDataFromNetwork returns its channel_groups
     * field.
     */
    public static class Response extends ApiResponse<Tags.ApiWrapper> {
    }

    public CategoryListRequest() {
        super(Tags.class);
    }

    public Tags loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v1().path("channel_groups", "all").buildURI(), Response.class).data.channel_groups;
    }
}
