/*
 * Intercepts WebView navigations to the configured login URL and starts a RefreshSessionTask for
 * that WebView. The intercepted URL is handed to the task as its single argument.
 */
package com.alibaba.sdk.android.login.handler;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.login.task.RefreshSessionTask;
import com.alibaba.sdk.android.plugin.config.PluginConfigurations;
import com.alibaba.sdk.android.webview.handler.AbstractOverrideUrlHandler;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public final class LoginUrlHandler extends AbstractOverrideUrlHandler {

    private String loginUrl;

    public LoginUrlHandler(Environment environment, PluginConfigurations configurations){
        // The configuration key is the environment name plus a suffix, so an environment named
        // TEST reads TEST_LOGIN_URL. The value is read once, here, and kept for every later prefix
        // check.
        loginUrl = configurations.getStringValue(environment.name() + "_LOGIN_URL");
    }

    @Override
    public final boolean handleWithoutException(WebView view, String url) {
        RefreshSessionTask task = new RefreshSessionTask(view);
        String[] params = {url};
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
        return url != null && url.startsWith(loginUrl);
    }
}
