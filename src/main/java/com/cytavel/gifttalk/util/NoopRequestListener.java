/*
 * Request listener that ignores both success and failure, for sending requests whose outcome the
 * caller does not need.
 */
package com.cytavel.gifttalk.util;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class NoopRequestListener<T> implements RequestListener<T> {
    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(T t) {
    }
}
