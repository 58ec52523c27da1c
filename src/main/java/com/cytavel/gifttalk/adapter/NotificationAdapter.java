/*
 * Paginated notification list, refetched each time because cache expiration is ALWAYS_EXPIRED. The
 * adapter acts as its own request factory, supplying a NotificationListRequest and a cache key per
 * page. Both comment-reply notification types share one row layout.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.container.Notifications;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.user.NotificationListRequest;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class NotificationAdapter extends PaginationAdapter<Notification, Notifications>
        implements PaginationRequestFactory<Notification, Notifications> {

    public NotificationAdapter(Context context, SpiceHub spiceHub) {
        this(context, spiceHub, new ArrayList<Notification>());
    }

    public NotificationAdapter(Context context, SpiceHub spiceHub, List<Notification> src) {
        super(spiceHub, Notification.class, Notifications.class, src);
        setCacheExpirationInMillis(DurationInMillis.ALWAYS_EXPIRED);
        setRequestFactory(this);
        // Only these two Notification subclasses get a layout here; both map to
        // list_item_notification_comment_replied.
        associate(Notification.NewReplyToArticleComment.class,
                new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_notification_comment_replied));
        associate(Notification.NewReplyToProductComment.class,
                new MultiAdapter.ResourceViewFactory<>(context, R.layout.list_item_notification_comment_replied));
    }

    @Override
    @NonNull
    public PaginationRequest<Notification, Notifications> createPaginationRequest(int offset, int length) {
        // Builds a page request from the base adapter's offset and length.
        return new NotificationListRequest(offset, length);
    }

    @Override
    @NonNull
    public Object createCacheKey(PaginationRequest<Notification, Notifications> request) {
        // For offset 0 and length 20, the key is "notification-@0+20"; Locale.ENGLISH keeps the
        // digits ASCII.
        return String.format(Locale.ENGLISH, "notification-@%d+%d", request.getOffset(), request.getLength());
    }
}
