/*
 * Intercepts WebView navigations whose URL starts with a fixed bridge prefix. Instead of loading
 * the page, it starts a background task bound to the WebView's hosting Activity.
 */
package com.alibaba.sdk.android.login.handler;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.alibaba.sdk.android.login.task.AlipayBridgeTask;
import com.alibaba.sdk.android.webview.handler.AbstractOverrideUrlHandler;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public final class AlipayBridgeUrlHandler extends AbstractOverrideUrlHandler {

    /**
     * The fixed prefix that isURLSupported matches against, so the prefix followed by any path or
     * query also matches.
     */
    private String bridgeUrl = "https://www.alipay.com/webviewbridge";

    @Override
    public final boolean handleWithoutException(WebView view, String url) {
        // The WebView's context is cast to Activity, so this handler needs a WebView created with
        // an Activity context. Otherwise it throws ClassCastException.
        AlipayBridgeTask task = new AlipayBridgeTask((Activity) view.getContext());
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
        return url != null && url.startsWith(bridgeUrl);
    }
}
