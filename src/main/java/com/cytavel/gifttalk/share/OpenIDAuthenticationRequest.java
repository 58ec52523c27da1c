/*
 * Runs a platform login as a blocking RoboSpice request. loadDataFromNetwork starts authentication
 * through OpenPlatformService, then waits on this object until the listener stores an Account or
 * an exception and wakes it. A static weak reference tracks the latest request, and create cancels
 * the previous one before making a new one.
 */
package com.cytavel.gifttalk.share;

import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.share.base.OpenIDPlatform;
import com.cytavel.gifttalk.share.base.OpenPlatformRequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.cydanix.foundation.io.core.StarlightSpiceRequestImpl;

import java.lang.ref.WeakReference;

public class    OpenIDAuthenticationRequest  extends
                                                     StarlightSpiceRequestImpl<Account> {

    /**
     * Milliseconds per wait, so cancellation is noticed within about a second even if no result
     * ever arrives.
     */
    private static final int                 POLLING_INTERVAL = 1000;
    /**
     * Weak, so a finished request can be garbage-collected; obtain then returns null.
     */
    public static WeakReference<OpenIDAuthenticationRequest>  mPendingRequestInstance;
    public static final Object                           KEY              = "openid-authentication";

    private OpenIDPlatform mPlatform;
    private Account        mAccount;
    private Exception      mException;

    public static OpenIDAuthenticationRequest obtain() {
        return mPendingRequestInstance == null ? null : mPendingRequestInstance.get();
    }

    public static OpenIDAuthenticationRequest create(OpenIDPlatform platform) {
        // Any older pending request is cancelled so that only the newest one keeps polling.
        OpenIDAuthenticationRequest request = mPendingRequestInstance == null ? null : mPendingRequestInstance.get();

        if (request != null) {
            request.cancel();
        }

        request = new OpenIDAuthenticationRequest(platform);
        mPendingRequestInstance = new WeakReference<>(request);

        return mPendingRequestInstance.get();
    }

    private OpenIDAuthenticationRequest(OpenIDPlatform platform) {
        super(Account.class);

        mAccount = null;
        mException = null;
        mPlatform = platform;

        // RoboSpice policy of one retry, no delay and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(1, 0, 1));
    }

    @Override
    public Account loadDataFromNetwork()
            throws Exception {
        Account account = null;

        OpenPlatformService.authenticate(getContext(), mPlatform,
                new AuthenticationListener());

        // Each pass waits up to POLLING_INTERVAL, then rethrows a stored failure or takes the
        // account; if the request is cancelled first, null is returned.
        while (!isCancelled()) {
            synchronized (this) {
                wait(POLLING_INTERVAL);

                if (mException != null) {
                    throw mException;
                } else if (mAccount != null) {
                    account = mAccount;
                    break;
                }
            }
        }

        return account;
    }

    /**
     * notifyAll needs the monitor; this wakes the wait in loadDataFromNetwork early instead of
     * letting it run out the interval.
     */
    public void notifyResult() {
        synchronized (this) {
            notifyAll();
        }
    }

    private class AuthenticationListener implements
            OpenPlatformRequestListener<Account> {

        @Override
        public void onRequestSuccess(Account result) {
            mAccount = result;
            notifyResult();
        }

        @Override
        public void onRequestFailure(Exception exception) {
            mException = exception;
            notifyResult();
        }
    }
}
