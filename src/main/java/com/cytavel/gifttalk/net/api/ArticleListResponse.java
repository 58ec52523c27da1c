/*
 * Fixes the ApiResponse payload type to the article list wrapper.
 */
package com.cytavel.gifttalk.net.api;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Articles;

public class ArticleListResponse extends ApiResponse<Articles.ApiWrapper> {
}
