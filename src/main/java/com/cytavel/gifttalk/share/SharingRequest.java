/*
 * Runs a share through OpenPlatformService as a request whose worker thread blocks until a
 * listener callback fills in a result or an exception. create cancels any earlier pending request
 * and records the new one in a static weak reference, which obtain reads back. loadDataFromNetwork
 * starts the share and then loops on timed waits. The private listener stores its outcome in the
 * shared fields and calls notifyResult to wake the waiting thread.
 */
package com.cytavel.gifttalk.share;

import android.support.annotation.NonNull;

import com.cytavel.gifttalk.share.base.OpenPlatformRequestListener;
import com.cytavel.gifttalk.share.base.SharingPlatform;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.cydanix.foundation.io.core.StarlightSpiceRequestImpl;

import java.lang.ref.WeakReference;

public class SharingRequest extends StarlightSpiceRequestImpl<Object> {

    public static final Object KEY = "share";

    private static final int POLLING_INTERVAL = 1000;
    private SharingPlatform mPlatform;
    private Object mObject;
    private Object mResult = null;
    private Exception mException = null;

    /**
     * Only a weak reference is kept, so a request that nothing else holds can be collected, and
     * obtain then returns null.
     */
    public static WeakReference<SharingRequest> mPendingRequestInstance;

    public static SharingRequest obtain() {
        return mPendingRequestInstance == null ? null : mPendingRequestInstance.get();
    }

    public static SharingRequest create(SharingPlatform platform, @NonNull Object object) {
        SharingRequest host = null;
        if (mPendingRequestInstance != null) {
            host = mPendingRequestInstance.get();
        }
        if (host != null) {
            host.cancel();
        }
        SharingRequest request = new SharingRequest(platform, object);
        mPendingRequestInstance = new WeakReference<>(request);
        return request;
    }

    private SharingRequest(SharingPlatform platform, @NonNull Object object) {
        super(Object.class);
        mPlatform = platform;
        mObject = object;
        // Allows at most one retry, with no delay before it.
        setRetryPolicy(new DefaultRetryPolicy(1, 0, 1f));
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        OpenPlatformService.share(getContext(), mPlatform, mObject, new ContentSharingListener());
        while (!isCancelled()) {
            synchronized (this) {
                // The timed wait rechecks isCancelled at least once a second even when no notify
                // arrives. An exception wins over a result set in the same wake-up.
                wait(POLLING_INTERVAL);
                if (mException != null) {
                    throw mException;
                }
                if (mResult != null) {
                    return mResult;
                }
            }
        }
        // Reached only after cancellation, when mResult may still be null.
        return mResult;
    }

    public void notifyResult() {
        synchronized (this) {
            notifyAll();
        }
    }

    private class ContentSharingListener implements OpenPlatformRequestListener<Object> {

        @Override
        public void onRequestSuccess(Object result) {
            mResult = result;
            notifyResult();
        }

        @Override
        public void onRequestFailure(Exception exception) {
            mException = exception;
            notifyResult();
        }
    }

}
