// Stand-in for the TAE SDK's UiSettings (com.alibaba.sdk.android.webview): the web page's title.
package com.alibaba.sdk.android.webview;

public class UiSettings {
    public String title;
}
