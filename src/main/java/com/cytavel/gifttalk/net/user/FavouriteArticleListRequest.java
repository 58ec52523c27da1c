/*
 * Fetches one page of the articles the current user has liked, from users/me/post_likes on the v1
 * API. Paging is inherited from ArticleListRequest; only the way a page is loaded is replaced.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.api.ArticleListResponse;
import com.cytavel.gifttalk.net.content.ArticleListRequest;

import org.springframework.web.client.RestTemplate;

public class FavouriteArticleListRequest extends ArticleListRequest {

    public FavouriteArticleListRequest(int lastPosition, int pageSize) {
        super(lastPosition, pageSize);
    }

    @Override
    public Articles loadPageFromNetwork(final int lastPosition, final int pageSize) throws Exception {
        RestTemplate template = getRestTemplate();

        // The offset is the number of items already loaded and the limit is the page size. With
        // lastPosition 20 and pageSize 10, the request starts at offset 20 and asks for up to 10
        // items.
        final ArticleListResponse response = template.getForObject(Api.v1()
                .path("users", "me", "post_likes")
                .offset(lastPosition)
                .limit(pageSize)
                .buildURI(),
        ArticleListResponse.class);

        return response.data.posts;
    }
}
