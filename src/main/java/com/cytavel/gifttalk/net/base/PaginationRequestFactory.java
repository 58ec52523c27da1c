/*
 * Creates the request for a page window and the cache key that request's result is stored under;
 * neither method may return null.
 */
package com.cytavel.gifttalk.net.base;

import android.support.annotation.NonNull;

import java.util.List;

public interface PaginationRequestFactory<E, T extends List<E>> {

    @NonNull
    PaginationRequest<E, T> createPaginationRequest(int offset, int length);

    @NonNull
    Object createCacheKey(PaginationRequest<E, T> request);

}
