/*
 * Fetches one page of articles in a topic from the v1 collections endpoint, with per-article
 * caching inherited from ArticleListRequest.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ArticleListResponse;

public final class ArticleListByTopicRequest extends ArticleListRequest {
    private final String mTopicId;

    public ArticleListByTopicRequest(String topicId, int offset, int limit) {
        super(offset, limit);
        this.mTopicId = topicId;
    }

    public Articles loadPageFromNetwork(int offset, int limit) throws Exception {
        // Builds collections/{topicId}/posts with offset and limit and returns the posts list, not
        // items, from the response data.
        return getRestTemplate().getForObject(Api.v1().path("collections", this.mTopicId, "posts").offset(offset).limit(limit).buildURI(), ArticleListResponse.class).data.posts;
    }
}
