/*
 * Runnable for the UI thread that calls the given login task's onSuccess.
 */
package com.alibaba.sdk.android.login.task;

final class SuccessCallbackRunnable implements Runnable {

    final BaseLoginTask task;

    SuccessCallbackRunnable(BaseLoginTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.onSuccess();
    }
}
