/*
 * POSTs an empty body to notifications/mark_as_read on the v1 API and returns the generic reply.
 * No notification id is sent, so the call is not tied to any single notification.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.ActionRequest;

public class NotificationReceiptRequest extends ActionRequest {
    @Override
    public Object loadDataFromNetwork() throws Exception {
        return getRestTemplate().postForObject(
                Api.v1()
                        .path("notifications", "mark_as_read")
                        .buildURI(),
                null,
                ApiResponse.class
        );
    }
}
