// Stand-in for the TAE SDK's TaeWebViewUiSettings (com.taobao.tae.sdk.webview): look of the trade web view.
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
    public TaeWebViewUiSettings() {
    }
}
