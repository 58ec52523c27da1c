/*
 * Pages article search results for one fixed keyword into a list, with a sort that can be changed.
 * The adapter registers itself as its own request factory, so the base PaginationAdapter calls
 * back here for each page: a SearchArticleRequest for the offset and length, a cache key built
 * from the same keyword, sort and range, and an exclusive request handler. Each Article row is
 * inflated from list_item_article, and decorateView gives the storage gateway to any row view that
 * can hold it.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.SearchArticleRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticleSearchAdapter extends PaginationAdapter<Article, Articles>
        implements PaginationRequestFactory<Article, Articles> {

    private StorageGateway mStorageGateway;

    private String mKeyword;

    /**
     * Starts as an empty string instead of null, so requests and cache keys built before any
     * setSort call still get a non-null sort.
     */
    private String mSort = "";

    public ArticleSearchAdapter(final Context context, final SpiceHub spiceHub, final StorageGateway storageGateway, final String keyword, final List<Article> src) {
        super(spiceHub, Article.class, Articles.class, src);
        // With the always-expired duration, RoboSpice treats any cached page as stale.
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        // Registering itself means the base class calls createPaginationRequest and createCacheKey
        // below whenever it needs a page.
        setRequestFactory(this);
        associate(Article.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_article));
        mStorageGateway = storageGateway;
        mKeyword = keyword;
    }

    public ArticleSearchAdapter(final Context context, final SpiceHub spiceHub, final String keyword, final StorageGateway storageGateway) {
        this(context, spiceHub, storageGateway, keyword, new ArrayList<Article>());
    }

    public void setSort(final String sort) {
        // Only requests built after this call use the new sort. This method does not reload pages
        // that are already loaded.
        mSort = sort;
    }

    public String getSort() {
        return mSort;
    }

    @Override
    @NonNull
    public PaginationRequest<Article, Articles> createPaginationRequest(final int offset, final int length) {
        return new SearchArticleRequest(mKeyword, mSort, offset, length);
    }

    @NonNull
    @Override
    public Object createCacheKey(final PaginationRequest<Article, Articles> request) {
        // Example: keyword "tea", sort "hot", offset 20 and length 10 give
        // "search-article:tea:hot@20+10". Because the sort is in the key, the same range under
        // different orders gets a separate cache entry. Locale.ENGLISH keeps the digits the same
        // whatever the device locale.
        return String.format(Locale.ENGLISH, "search-article:%s:%s@%d+%d", mKeyword, mSort, request.getOffset(), request.getLength());
    }

    @Override
    public SpiceListAdapter<Article, Articles>.SpiceListRequestHandler createPaginationRequestHandler(@NonNull final PaginationRequest<Article, Articles> request, @NonNull final Object cacheKey, final long cacheTime, final Object context) {
        return new ExclusivePaginationRequestHandler(request, cacheKey, cacheTime, context);
    }

    @Override
    public void decorateView(final View view) {
        super.decorateView(view);
        // Only row views that implement StorageGateway.Holder receive the gateway. Other views
        // keep only what the base class applied.
        if (view instanceof StorageGateway.Holder) {
            ((StorageGateway.Holder) view).setStorage(mStorageGateway);
        }
    }
}
