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
        return ((Articles.ApiWrapper) getRestTemplate().getForObject(Api.v1().path(new String[]{"channels", this.mTagId, "items"}).offset(Integer.valueOf(offset)).limit(Integer.valueOf(limit)).buildURI(), ArticleListResponse.class).data).items;
    }
}
