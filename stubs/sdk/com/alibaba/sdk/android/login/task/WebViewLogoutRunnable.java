// Stand-in for the TAE SDK's WebViewLogoutRunnable: reloads a page after a sign-out made from it.
package com.alibaba.sdk.android.login.task;

class WebViewLogoutRunnable implements Runnable {
    private final WebViewLogoutTask mTask;

    WebViewLogoutRunnable(WebViewLogoutTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        mTask.webView.reload();
    }
}
