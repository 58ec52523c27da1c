/*
 * Paginated list of favourited articles, each rendered with list_item_article_favourited. The
 * adapter registers itself as its own request factory, so PaginationAdapter calls back here for
 * each page's request, cache key and handler. Setting expiration to RoboSpice's ALWAYS_EXPIRED
 * makes any cached page count as stale, so pages are fetched again rather than served from cache.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.user.FavouriteArticleListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavouriteArticleAdapter extends PaginationAdapter<Article, Articles>
        implements PaginationRequestFactory<Article, Articles> {
    public FavouriteArticleAdapter(Context context, SpiceHub spiceHub) {
        // Starts from an empty, growable list that the base adapter fills page by page.
        this(context, spiceHub, new ArrayList<Article>());
    }

    public FavouriteArticleAdapter(Context context, SpiceHub spiceHub, List<Article> src) {
        super(spiceHub, Article.class, Articles.class, src);
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        setRequestFactory(this);
        associate(Article.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout
                .list_item_article_favourited));
    }

    @Override
    @NonNull
    public PaginationRequest<Article, Articles> createPaginationRequest(int offset, int length) {
        return new FavouriteArticleListRequest(offset, length);
    }

    @Override
    @NonNull
    public Object createCacheKey(PaginationRequest<Article, Articles> request) {
        // Locale.ENGLISH keeps the digits ASCII on any device; offset 20 and length 10 give
        // "favourite-article@20+10".
        return String.format(Locale.ENGLISH, "favourite-article@%d+%d", request.getOffset(), request.getLength());
    }

    @Override
    public SpiceListAdapter<Article, Articles>.SpiceListRequestHandler createPaginationRequestHandler(
            @NonNull PaginationRequest<Article, Articles> request,
            @NonNull Object cacheKey, long cacheExpiration, Object state
    ) {
        // Swaps in the base class's ExclusivePaginationRequestHandler for this adapter's page
        // requests, built from the same request, key, expiration and state.
        return new PaginationAdapter.ExclusivePaginationRequestHandler(request, cacheKey, cacheExpiration, state);
    }
}
