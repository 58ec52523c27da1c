/*
 * Loads one article by id from the v1 posts endpoint. It also defines the cache key format that
 * the article list, feed and article search requests reuse.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Locale;

public final class ArticleRequest extends SpringAndroidSpiceRequest<Article> {
    private String mArticleId;

    /**
     * Typed envelope that lets Spring deserialize the JSON into an ApiResponse holding an Article;
     * loadDataFromNetwork returns its data field.
     */
    public static class Response extends ApiResponse<Article> {
    }

    public ArticleRequest(String articleId) {
        super(Article.class);
        this.mArticleId = articleId;
    }

    public Article loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Api.v1().path("posts", this.mArticleId).buildURI(), Response.class).data;
    }

    /**
     * The fixed ENGLISH locale keeps the key independent of the device locale; id 42 gives
     * article-42.
     */
    public static Object createCacheKey(String articleId) {
        return String.format(Locale.ENGLISH, "article-%s", articleId);
    }
}
