/*
 * Opens an H5 page by wrapping the request in a runnable that CommonUtils.startInitWaitTask
 * schedules, passing along the caller's failure callback.
 */
package com.alibaba.sdk.android.web.a;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.web.H5WebPageService;
import com.alibaba.sdk.android.webview.UiSettings;

public final class b implements H5WebPageService {
    @Override // com.alibaba.sdk.android.web.H5WebPageService
    public final void showPage(Activity activity, FailureCallback failureCallback, UiSettings uiSettings, String url) {
        // The UiSettings overload forwards the settings so the launched page can pick up a title.
        CommonUtils.startInitWaitTask(activity, failureCallback, new com.alibaba.sdk.android.web.b.a(activity, url, uiSettings), null);
    }

    @Override // com.alibaba.sdk.android.web.H5WebPageService
    public final void showPage(Activity activity, FailureCallback failureCallback, String url) {
        // Without UiSettings the runnable gets null settings, so no title extra is added.
        CommonUtils.startInitWaitTask(activity, failureCallback, new com.alibaba.sdk.android.web.b.a(activity, url), null);
    }
}
