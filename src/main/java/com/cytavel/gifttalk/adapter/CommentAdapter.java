/*
 * Pages the comments of one entity into a list shown with list_item_comment. The entity is fixed
 * when the adapter is built. It goes into every CommentListRequest along with the page offset and
 * length, and its class name and id form the cache key. The adapter is its own request factory, so
 * the base PaginationAdapter calls both methods here for each page.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.model.semantic.Entity;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.CommentListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CommentAdapter extends PaginationAdapter<Comment, Comments> implements PaginationRequestFactory<Comment, Comments> {

    private final Entity mEntity;

    public CommentAdapter(final Entity entity, final Context context, final SpiceHub spiceHub) {
        this(entity, context, spiceHub, new ArrayList<Comment>());
    }

    public CommentAdapter(final Entity entity, final Context context, final SpiceHub spiceHub, final List<Comment> src) {
        super(spiceHub, Comment.class, Comments.class, src);
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        // The entity is stored before setRequestFactory, so it is set before the base class can
        // build any request.
        mEntity = entity;
        setRequestFactory(this);
        associate(Comment.class, new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_comment));
    }

    @Override
    @NonNull
    public PaginationRequest<Comment, Comments> createPaginationRequest(final int offset, final int length) {
        return new CommentListRequest(mEntity, offset, length);
    }

    @NonNull
    @Override
    public Object createCacheKey(final PaginationRequest<Comment, Comments> request) {
        // The lowercased simple class name of the entity starts the format string. Example: an
        // entity of class Article with id 12, offset 0 and length 20 gives
        // "article-12-comment@0+20", so comments on different entity types with the same id get
        // separate cache keys.
        return String.format(Locale.ENGLISH, mEntity.getClass().getSimpleName().toLowerCase() + "-%s-comment@%d+%d", mEntity.getId(), request.getOffset(), request.getLength());
    }
}
