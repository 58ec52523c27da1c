/*
 * Returns the total number of unread notifications by adding the post_reply_count and
 * item_reply_count fields from the v1 notifications/unread_count reply.
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.Map;

public class NotificationCountRequest extends SpringAndroidSpiceRequest<Integer> {
    public NotificationCountRequest() {
        super(Integer.class);
    }

    @Override
    public Integer loadDataFromNetwork() throws Exception {
        ApiResponse response = getRestTemplate().getForObject(
                Api.v1()
                        .path("notifications", "unread_count")
                        .buildURI(),
                ApiResponse.class
        );

        // The data is read as an untyped map. Each count goes through its string form, so a number
        // 3 and a string "3" both parse. A missing key gives "null", which makes Integer.valueOf
        // throw NumberFormatException.
        final Map data = (Map) response.data;
        final int articleNotification = Integer.valueOf(String.valueOf(data.get("post_reply_count")));
        final int productNotification = Integer.valueOf(String.valueOf(data.get("item_reply_count")));

        // With 2 article replies and 5 product replies, the result is 7.
        return articleNotification + productNotification;
    }
}
