/*
 * Posts a comment as a form body carrying the content, plus reply_to_id when replying to a
 * comment. The endpoint depends on the entity: articles use v1 posts comments, products use v2
 * items comments, and a reply goes to the comments of the article or product its parent comment
 * belongs to. The response body is not read, and the result is always null.
 */
package com.cytavel.gifttalk.net.content;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.semantic.Entity;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;
import com.cytavel.gifttalk.net.base.FormBodyBuilder;

public final class CommentPostRequest extends ActionRequest<Object> {
    private String mContent;
    private Entity mEntity;

    public CommentPostRequest(Entity entity, String content) {
        this.mContent = content;
        this.mEntity = entity;
    }

    public Object loadDataFromNetwork() throws Exception {
        FormBodyBuilder builder = form();
        builder.append("content", this.mContent);
        // For a reply, the form carries the parent comment's own id, while the URL below uses the
        // id of the entity that comment was written on.
        if (this.mEntity instanceof Comment) {
            builder.append("reply_to_id", this.mEntity.getId());
        }
        // Article is tested first, then Product, then Comment, and only the first matching branch
        // sends a request.
        if (this.mEntity instanceof Article) {
            getRestTemplate().postForObject(Api.v1().path("posts", this.mEntity.getId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
        } else if (this.mEntity instanceof Product) {
            getRestTemplate().postForObject(Api.v2().path("items", this.mEntity.getId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
        } else if (this.mEntity instanceof Comment) {
            // a reply is posted to the comments of the entity the comment belongs to
            switch (((Comment) this.mEntity).getEntityType()) {
                case ARTICLE:
                    getRestTemplate().postForObject(Api.v1().path("posts", ((Comment) this.mEntity).getEntityId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
                    break;
                case PRODUCT:
                    getRestTemplate().postForObject(Api.v2().path("items", ((Comment) this.mEntity).getEntityId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
                    break;
                // A comment whose entity type is neither article nor product sends no request.
                default:
                    break;
            }
        }
        // Callers get null whether or not anything was sent, including for entities of any other
        // type.
        return null;
    }
}
