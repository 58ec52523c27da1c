// Stand-in for the TAE SDK's H5WebPageService (com.alibaba.sdk.android.web); the tree's web/a/b implements it.
package com.alibaba.sdk.android.web;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.webview.UiSettings;

public interface H5WebPageService {
    void showPage(Activity activity, FailureCallback failureCallback, UiSettings uiSettings, String url);

    void showPage(Activity activity, FailureCallback failureCallback, String url);
}
