/*
 * Intercepts WebView navigations to the configured logout URL and starts a WebViewLogoutTask. The
 * task gets both the WebView and its hosting Activity, and it performs the logout through the
 * credential service.
 */
package com.alibaba.sdk.android.login.handler;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.login.task.WebViewLogoutTask;
import com.alibaba.sdk.android.plugin.config.PluginConfigurations;
import com.alibaba.sdk.android.webview.handler.AbstractOverrideUrlHandler;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public final class LogoutUrlHandler extends AbstractOverrideUrlHandler {

    private String logoutUrl;

    public LogoutUrlHandler(Environment environment, PluginConfigurations configurations) {
        // The key is built the same way as the login URL key, so an environment named TEST reads
        // TEST_LOGOUT_URL.
        logoutUrl = configurations.getStringValue(environment.name() + "_LOGOUT_URL");
    }

    @Override
    public final boolean handleWithoutException(WebView view, String url) {
        // The WebView is passed along with its Activity because the task picks its follow-up step
        // by their types. The Activity cast requires an Activity context.
        WebViewLogoutTask task = new WebViewLogoutTask((Activity) view.getContext(), view);
        Void[] params = new Void[0];
        // AsyncTask instances are started through the New Relic instrumentation
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) task, params);
        }
        // Returning true reports the navigation as handled by this handler.
        return true;
    }

    @Override
    public final boolean isURLSupported(String url) {
        return url != null && url.startsWith(logoutUrl);
    }
}
