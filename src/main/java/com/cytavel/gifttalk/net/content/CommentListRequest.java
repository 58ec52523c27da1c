/*
 * Loads one page of comments for an article or a product, choosing the endpoint by the entity's
 * runtime type. Articles use v1 posts/{id}/comments and products use v2 items/{id}/comments, and
 * both unwrap data.comments from the same Response envelope.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.model.semantic.Entity;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.PaginationRequest;

public final class CommentListRequest extends PaginationRequest<Comment, Comments> {
    /**
     * The entity whose comments are listed; its getId supplies the path segment.
     */
    private final Entity mEntity;

    public static class Response extends ApiResponse<Comments.ApiWrapper> {
    }

    public CommentListRequest(Entity entity, int offset, int limit) {
        super(Comments.class, offset, limit);
        this.mEntity = entity;
    }

    public Comments loadPageFromNetwork(int offset, int limit) throws Exception {
        if (this.mEntity instanceof Article) {
            return getRestTemplate().getForObject(Api.v1().path("posts", this.mEntity.getId(), "comments").offset(offset).limit(limit).buildURI(), Response.class).data.comments;
        }
        if (this.mEntity instanceof Product) {
            return getRestTemplate().getForObject(Api.v2().path("items", this.mEntity.getId(), "comments").offset(offset).limit(limit).buildURI(), Response.class).data.comments;
        }
        // Any other entity type, including a null entity, returns a null page without making a
        // request.
        return null;
    }
}
