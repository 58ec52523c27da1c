/*
 * Delays and debounces a Runnable on one Handler shared by all instances, and can schedule a
 * delayed cancel that calls back into the overridable cancel(). The handler binds to the looper of
 * the thread that first uses any instance, so that thread needs a looper.
 */
package com.cytavel.gifttalk.util;

import android.os.Handler;

public abstract class LazyRunnable implements Runnable {
    private static Handler mHandler;

    /**
     * Sends delayed cancels through cancel() so that subclass overrides run.
     */
    private final Runnable mCancel = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    private long mDelayMillis;

    public LazyRunnable(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public LazyRunnable() {
        this(0);
    }

    public void post() {
        // Removing first makes a repeated post restart the delay instead of queuing a second run.
        getHandler().removeCallbacks(this);
        getHandler().postDelayed(this, mDelayMillis);
    }

    public void cancel() {
        cancelImmediate();
    }

    public void cancelImmediate() {
        getHandler().removeCallbacks(mCancel);
        getHandler().removeCallbacks(this);
    }

    public void cancel(long delayMillis) {
        getHandler().removeCallbacks(mCancel);
        // Replaces any earlier delayed cancel.
        getHandler().postDelayed(mCancel, delayMillis);
    }

    public void setDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return mDelayMillis;
    }
}
