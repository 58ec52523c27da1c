package com.cydanix.foundation.io.util;

import com.octo.android.robospice.request.listener.PendingRequestListener;

/**
 * Refined request listener that supports pending request attached status
 *
 * @param <T> Type parameter
 */
public interface RefinedPendingRequestListener<T> extends PendingRequestListener<T> {

    /**
     * Indicates that an request with same cache key is ongoing.
     */
    void onRequestAttached();

    /**
     * Indicates that request does not exist and will not be executed.
     */
    void onRequestNotFoundNorExecuted();
}
