// Stand-in for the TAE SDK's BaseWebViewActivity (com.alibaba.sdk.android.webview): shows the page of
// the "url" extra in a TaeWebView, titled by the "title" extra.
package com.alibaba.sdk.android.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.ResultCode;

public class BaseWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaeWebView webView = new TaeWebView(this);
        setContentView(webView);
        if (getIntent().getStringExtra("title") != null) setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    public void setResult(ResultCode resultCode) {
        setResult(resultCode == ResultCode.SUCCESS ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("code", resultCode.code).putExtra("message", resultCode.message));
    }
}
