/*
 * Searches articles by keyword and sort order through the v2 search/post endpoint, one page at a
 * time, and caches each result under the single-article key.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ArticleListResponse;

public final class SearchArticleRequest extends SearchRequest<Article, Articles> {
    public SearchArticleRequest(String keyword, String sort, int offset, int limit) {
        super(Articles.class, keyword, sort, offset, limit);
        setItemCacheEnabled(true);
    }

    @Override
    protected Object obtainItemCacheKeyFromObject(Article el) {
        // Uses the same article-{id} key as ArticleRequest.createCacheKey, so search hits and
        // single fetches line up.
        return ArticleRequest.createCacheKey(el.getId());
    }

    public Articles loadPageFromNetwork(int offset, int limit) throws Exception {
        // Keyword and sort are sent as query parameters alongside offset and limit; the posts list
        // is returned.
        return getRestTemplate().getForObject(Api.v2().path("search", "post").query("keyword", getKeyword()).query("sort", getSort()).offset(offset).limit(limit).buildURI(), ArticleListResponse.class).data.posts;
    }
}
