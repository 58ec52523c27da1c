/*
 * Base for paginated article lists: it fixes the result container to Articles and turns on the
 * item cache, so each loaded article can be stored under a key.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public abstract class ArticleListRequest extends PaginationRequest<Article, Articles> {
    public ArticleListRequest(int offset, int limit) {
        super(Articles.class, offset, limit);
        setItemCacheEnabled(true);
    }

    @Override
    protected Object obtainItemCacheKeyFromObject(Article el) {
        return ArticleRequest.createCacheKey(el.getId());
    }
}
