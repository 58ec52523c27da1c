// Stand-in for the TAE SDK's AbsRunnable (com.alibaba.sdk.android.task): a Runnable whose failure is logged, not thrown.
package com.alibaba.sdk.android.task;

import android.util.Log;

public abstract class AbsRunnable implements Runnable {
    public AbsRunnable() {
    }

    public abstract void runWithoutException();

    @Override
    public void run() {
        try {
            runWithoutException();
        } catch (Throwable t) {
            Log.e("AlibabaSDK", "task failed", t);
        }
    }
}
