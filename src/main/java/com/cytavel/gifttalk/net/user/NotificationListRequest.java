/*
 * Fetches one page of notifications from the v1 notifications_v2 endpoint, using offset and limit
 * from the paging arguments. The list is taken from the notifications field inside the reply's
 * data wrapper.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.Notification;
import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Notifications;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.PaginationRequest;

import org.springframework.web.client.RestTemplate;

public final class NotificationListRequest extends PaginationRequest<Notification, Notifications> {

    public NotificationListRequest(int lastPosition, int pageSize) {
        super(Notifications.class, lastPosition, pageSize);
    }

    @Override
    public Notifications loadPageFromNetwork(final int lastPosition, final int pageSize) throws Exception {
        RestTemplate template = getRestTemplate();

        // With lastPosition 30 and pageSize 15, the request asks for up to 15 notifications
        // starting at offset 30.
        Response response = template.getForObject(
                Api.v1()
                        .path("notifications_v2")
                        .offset(lastPosition)
                        .limit(pageSize)
                        .buildURI(),
                Response.class
        );
        return response.data.notifications;
    }

    /**
     * A typed wrapper so the data field is read as Notifications.ApiWrapper, which holds the list.
     */
    public static class Response extends ApiResponse<Notifications.ApiWrapper> {}
}
