/*
 * Loads one page of feed items for a numeric channel from the v1 channels/{channel}/items
 * endpoint. Item caching is on, but only article items get a key, built with ArticleRequest's
 * format.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Feeds;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public final class FeedListRequest extends PaginationRequest<Feed, Feeds> {
    private int mChannel;

    public static class Response extends ApiResponse<Feeds.ApiWrapper> {
    }

    public FeedListRequest(int offset, int limit, int channel) {
        super(Feeds.class, offset, limit);
        this.mChannel = channel;
        setItemCacheEnabled(true);
    }

    @Override
    protected Object obtainItemCacheKeyFromObject(Feed el) {
        // Feed items that are articles are keyed like single articles (article-{id}); every other
        // feed item gets null as its key.
        if (el instanceof Article) {
            return ArticleRequest.createCacheKey(el.getId());
        }
        return null;
    }

    public Feeds loadPageFromNetwork(int offset, int limit) throws Exception {
        // The int channel becomes a path segment through String.valueOf, e.g. 3 gives
        // channels/3/items.
        return getRestTemplate().getForObject(Api.v1().path("channels", String.valueOf(this.mChannel), "items").offset(offset).limit(limit).buildURI(), Response.class).data.items;
    }
}
