/*
 * Runnable for the UI thread that calls the given login task's onFailure.
 */
package com.alibaba.sdk.android.login.task;

final class FailureCallbackRunnable implements Runnable {

    final BaseLoginTask task;

    FailureCallbackRunnable(BaseLoginTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onFailure();
    }
}
