/*
 * Login task for a WebView. After a successful login it reloads the page; on failure or on an
 * exception it shows the system-exception toast.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.sdk.android.util.CommonUtils;

public final class ReloadLoginTask extends BaseLoginTask {

    private WebView webView;

    public ReloadLoginTask(Activity activity, WebView webView) {
        super(activity);
        this.webView = webView;
    }

    @Override
    protected final void onSuccess() {
        // This runs on the UI thread, because the base class posts it through
        // SuccessCallbackRunnable.
        webView.reload();
    }

    @Override
    protected final void onFailure() {
        CommonUtils.toastSystemException();
    }

    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.toastSystemException();
    }

}
