/*
 * Fetches one page of articles in a category from the v1 channels endpoint, with per-article
 * caching inherited from ArticleListRequest.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ArticleListResponse;

public final class ArticleListByCategoryRequest extends ArticleListRequest {
    private final String mTagId;

    public ArticleListByCategoryRequest(String tagId, int offset, int length) {
        super(offset, length);
        this.mTagId = tagId;
    }

    public Articles loadPageFromNetwork(int offset, int limit) throws Exception {
        // Builds channels/{tagId}/items with offset and limit, GETs it as an ArticleListResponse
        // and returns the items list from its data field.
        return getRestTemplate().getForObject(Api.v1().path("channels", this.mTagId, "items").offset(offset).limit(limit).buildURI(), ArticleListResponse.class).data.items;
    }
}
