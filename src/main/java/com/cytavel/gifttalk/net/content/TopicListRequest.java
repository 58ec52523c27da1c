/*
 * Loads one page of topics from the v1 collections endpoint and returns the collections list from
 * the response envelope.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Topics;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.PaginationRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public final class TopicListRequest extends PaginationRequest<Topic, Topics> {

    /**
     * Jackson skips JSON fields this response does not map, so unknown fields do not make
     * deserialization fail; the other Response classes shown lack this annotation.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response extends ApiResponse<Topics.ApiWrapper> {
    }

    public TopicListRequest(int offset, int limit) {
        super(Topics.class, offset, limit);
    }

    public Topics loadPageFromNetwork(int offset, int limit) throws Exception {
        return getRestTemplate().getForObject(Api.v1().path("collections").offset(offset).limit(limit).buildURI(), Response.class).data.collections;
    }
}
