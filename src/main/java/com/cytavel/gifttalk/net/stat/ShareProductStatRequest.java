/*
 * Records one share of a product by POSTing an empty body to items/<id>/shares_count on the v1
 * API.
 */
package com.cytavel.gifttalk.net.stat;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

import org.springframework.web.client.RestTemplate;

public class ShareProductStatRequest extends ActionRequest {
    private String mId;

    public ShareProductStatRequest(String id) {
        mId = id;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        RestTemplate template = getRestTemplate();

        template.postForObject(
                Api.v1().path("items", mId, "shares_count").buildURI(),
                null,
                ApiResponse.class
        );
        // The parsed reply is dropped and the result is always null, unlike the article
        // counterpart.
        return null;
    }

}
