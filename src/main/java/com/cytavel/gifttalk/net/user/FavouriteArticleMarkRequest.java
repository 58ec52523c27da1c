/*
 * Sets or clears the current user's like on an article. When isFavourite is true it POSTs to
 * posts/<id>/like, and when false it DELETEs the same path. The work runs through
 * LazyActionRequest's lazyDataFromNetwork, and getCacheKey gives a per-article key such as
 * "action-article+favourite:42".
 */
package com.cytavel.gifttalk.net.user;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.net.Api;
import com.cytavel.gifttalk.net.base.LazyActionRequest;
import com.cytavel.gifttalk.util.SideEffects;

import java.util.Locale;

public class FavouriteArticleMarkRequest extends LazyActionRequest {
    private String mId;
    private Boolean mIsFavourite;

    public FavouriteArticleMarkRequest(final String id, final boolean isFavourite) {
        mId = id;
        mIsFavourite = isFavourite;
    }

    public static String getCacheKey(final String id) {
        return String.format(Locale.ENGLISH, "action-article+favourite:%s", id);
    }

    @Override
    public Object lazyDataFromNetwork() throws Exception {
        if (mIsFavourite) {
            // The announcement is made before the POST, so it happens even if the request then
            // fails.
            SideEffects.connect(getContext()).announceAddArticleToFavourite();
            getRestTemplate().postForObject(
                    Api.v1().path("posts", mId, "like").buildURI(),
                    null,
                    ApiResponse.class);

        } else {
            // Removing a like sends no announcement.
            getRestTemplate().delete(
                    Api.v1().path("posts", mId, "like").buildURI());
        }

        // Neither branch gives a result, so the request returns null.
        return null;
    }
}
