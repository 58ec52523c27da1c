// Stand-in for the TAE SDK's AbstractOverrideUrlHandler (com.alibaba.sdk.android.webview.handler):
// a handler for the page URLs it supports.
package com.alibaba.sdk.android.webview.handler;

import android.webkit.WebView;

public abstract class AbstractOverrideUrlHandler {
    public AbstractOverrideUrlHandler() {
    }

    public boolean handleWithoutException(WebView view, String url) {
        return false;
    }

    public boolean isURLSupported(String url) {
        return false;
    }
}
