/*
 * Records one share of an article by POSTing an empty body to posts/<id>/shares_count on the v1
 * API. It returns the reply, read as a generic ApiResponse.
 */
package com.cytavel.gifttalk.net.stat;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

import org.springframework.web.client.RestTemplate;

public class ShareArticleStatRequest extends ActionRequest {
    private String mId;

    public ShareArticleStatRequest(String id) {
        mId = id;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        RestTemplate template = getRestTemplate();

        return template.postForObject(
                Api.v1().path("posts", mId, "shares_count").buildURI(),
                null,
                ApiResponse.class
        );
    }

}
