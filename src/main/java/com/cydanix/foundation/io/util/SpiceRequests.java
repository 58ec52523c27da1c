package com.cydanix.foundation.io.util;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;

/**
 * Spice requests utilities.
 */
public class SpiceRequests {

    /**
     * Decorator for {@link RefinedPendingRequestListener}
     *
     * @param listener The request-listener being decorated
     */
    public static <T> PendingRequestListener<T> split(final RefinedPendingRequestListener<T> listener) {

        // The object also implements RequestProgressListener so it receives progress updates used
        // to detect an attached request.
        return new RequestListenerSplitter<T>() {

            // Stays true until the first not-found or progress callback, so onRequestAttached
            // fires at most once and never after not-found.
            private boolean mFound = true;

            @Override
            public void onRequestNotFound() {
                // upon notified of request-not-found-in-pending-requests, any result
                // produced by following operations must not contain real data;
                // therefore in this case, consider the pending request doesn't exist.
                listener.onRequestNotFound();
                mFound = false; // in-pending-requests query has done
            }

            @Override
            public void onRequestProgressUpdate(RequestProgress progress) {
                // if there is update of progress, then the request must exist in pending requests.
                if (mFound)
                    // if it's the first progress update that found request in pending requests,
                    // notify this event to decorated listener.
                    listener.onRequestAttached();
                mFound = false; // in-pending-requests query has done
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) { 
                listener.onRequestFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(T result) {
                // A null result is reported as not found nor executed instead of as a success.
                if (null == result)
                    listener.onRequestNotFoundNorExecuted();
                else
                    listener.onRequestSuccess(result);
            }
        };
    }

    /**
     * Splitter pattern used in {@link RefinedPendingRequestListener} decorator.
     * 
     * @see SpiceRequests#split(RefinedPendingRequestListener)
     * @param <T> The corresponding T in {@link PendingRequestListener}
     */
    private interface RequestListenerSplitter<T> extends PendingRequestListener<T>, RequestProgressListener {
    }
}
