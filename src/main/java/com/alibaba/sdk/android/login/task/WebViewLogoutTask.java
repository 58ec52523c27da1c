/*
 * Logs out in the background and chooses the follow-up from where the logout was started. On
 * success, a BaseWebViewActivity only gets USER_LOGOUT as its result. A non-null WebView that is
 * not a TaeWebView gets a runnable posted to the UI thread. Any other case does nothing more.
 * Failures other than ALREADY_LOGOUT, and any exception, show the logout-failure toast.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.impl.LoginContext;
import com.alibaba.sdk.android.task.TaskWithDialog;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.BaseWebViewActivity;
import com.alibaba.sdk.android.webview.TaeWebView;

/**
 * 在WebView中执行Logout操作
 */
public final class WebViewLogoutTask extends TaskWithDialog<Void, Void, Void> {

    /**
     * This may be null. In that case no UI-thread follow-up is posted unless the Activity is a
     * BaseWebViewActivity.
     */
    WebView webView;

    public WebViewLogoutTask(Activity activity, WebView webView) {
        super(activity);
        this.webView = webView;
    }

    @Override
    protected final void asyncExecute(Void... params) {
        ResultCode resultCode = LoginContext.credentialService.logout();
        if (resultCode == ResultCode.SUCCESS) {
            //如果是内置的webviewActivity，则只设置结果，不进行后续的处理。
            if (activity instanceof BaseWebViewActivity) {
                ((BaseWebViewActivity) activity).setResult(ResultCode.USER_LOGOUT);
            } else {
                if (webView != null && !(webView instanceof TaeWebView)) { //如果当前webView不是SDK内置的webview,则在UI线程继续处理
                    LoginContext.executorService.postUITask(new WebViewLogoutRunnable(this));
                }
            }
        } else {
            // ALREADY_LOGOUT stays silent, while every other non-success code shows the failure
            // toast.
            if (resultCode != ResultCode.ALREADY_LOGOUT) {
                CommonUtils.toast("com_taobao_tae_sdk_logout_fail_message");
            }
        }
    }

    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.toast("com_taobao_tae_sdk_logout_fail_message");
    }
}
