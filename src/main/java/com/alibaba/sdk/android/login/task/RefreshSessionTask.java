/*
 * Renews the login session for a WebView that navigated to the login URL. If the refresh token has
 * expired, or the refresh fails with REFRESH_SID_EXCEPTION, the login screen is shown on the
 * task's Activity. On SUCCESS a runnable is posted to the UI thread. Any other result, and any
 * exception, shows the system-exception toast.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.impl.LoginActionExecutor;
import com.alibaba.sdk.android.login.impl.LoginContext;
import com.alibaba.sdk.android.session.CredentialService;
import com.alibaba.sdk.android.task.TaskWithDialog;
import com.alibaba.sdk.android.util.CommonUtils;

public final class RefreshSessionTask extends TaskWithDialog<String, Void, Void> {

    WebView webView;

    public RefreshSessionTask(WebView webView) {
        // The superclass needs an Activity, so the WebView's context is cast. A WebView with a
        // non-Activity context fails here with ClassCastException.
        super((Activity) webView.getContext());
        this.webView = webView;
    }

    @Override
    protected final void asyncExecute(String... params) {
        CredentialService credentialService = LoginContext.credentialService;
        // An expired refresh token skips the refresh call entirely and goes straight to the login
        // screen.
        if (credentialService.isRefreshTokenExpired()) {
            LoginActionExecutor.getInstance().showLogin(activity);
        } else {
            ResultCode resultCode = credentialService.refreshSession();
            if (resultCode == ResultCode.REFRESH_SID_EXCEPTION) {
                LoginActionExecutor.getInstance().showLogin(activity);
            } else if (resultCode == ResultCode.SUCCESS) {
                LoginContext.executorService.postUITask(new RefreshSessionSuccessRunnable(this));
            } else {
                CommonUtils.toastSystemException();
            }
        }
    }

    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.toastSystemException();
    }

}
