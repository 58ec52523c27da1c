// Stand-in for the TAE SDK's RefreshSessionSuccessRunnable: reloads the page once the session is renewed.
package com.alibaba.sdk.android.login.task;

class RefreshSessionSuccessRunnable implements Runnable {
    private final RefreshSessionTask mTask;

    RefreshSessionSuccessRunnable(RefreshSessionTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.webView.reload();
    }
}
