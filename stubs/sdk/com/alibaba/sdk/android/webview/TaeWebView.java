// Stand-in for the TAE SDK's TaeWebView (com.alibaba.sdk.android.webview): the SDK's own WebView.
package com.alibaba.sdk.android.webview;

import android.content.Context;
import android.webkit.WebView;

public class TaeWebView extends WebView {
    public TaeWebView(Context context) {
        super(context);
    }
}
