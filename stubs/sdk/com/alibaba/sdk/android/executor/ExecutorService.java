// Stand-in for the TAE SDK's executor (com.alibaba.sdk.android.executor): runs tasks on the main thread.
package com.alibaba.sdk.android.executor;

import android.os.Handler;
import android.os.Looper;

public class ExecutorService {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void postUITask(Runnable task) {
        mHandler.post(task);
    }
}
