/*
 * Sets or clears the current user's like on a product through v2 items/<id>/like. It POSTs an
 * empty body when marking and DELETEs when unmarking, and makes no announcement. getCacheKey gives
 * keys such as "action-product+favourite:7".
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.LazyActionRequest;

import java.util.Locale;

public class FavouriteProductMarkRequest extends LazyActionRequest {
    private String mId;
    /**
     * A boxed Boolean assigned from a primitive argument, so it is never null when it is unboxed
     * in the check below.
     */
    private Boolean mIsFavourite;

    public FavouriteProductMarkRequest(final String id, final boolean isFavourite) {
        mId = id;
        mIsFavourite = isFavourite;
    }

    public static String getCacheKey(final String id) {
        return String.format(Locale.ENGLISH, "action-product+favourite:%s", id);
    }

    @Override
    public Object lazyDataFromNetwork() throws Exception {
        if (mIsFavourite) {
            getRestTemplate().postForObject(
                    Api.v2().path("items", mId, "like").buildURI(),
                    null,
                    ApiResponse.class
            );
        } else {
            getRestTemplate().delete(
                    Api.v2().path("items", mId, "like").buildURI());
        }
        // Both branches give no result.
        return null;
    }

}
