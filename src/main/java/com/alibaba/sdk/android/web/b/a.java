/*
 * Runnable that launches a web view activity for a URL, choosing the activity class when it is
 * built and the optional title when it runs.
 */
package com.alibaba.sdk.android.web.b;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.webview.BaseWebViewActivity;
import com.alibaba.sdk.android.webview.UiSettings;

public final class a extends AbsRunnable {
    private Activity a;
    private UiSettings b;
    private String c;
    /**
     * The activity class to start, fixed once in the constructor.
     */
    private Class<?> d;

    public a(Activity activity, String url) {
        // Delegates with null settings, which runWithoutException treats as having no title.
        this(activity, url, (UiSettings) null);
    }

    public a(Activity activity, String url, UiSettings uiSettings) {
        this.a = activity;
        this.b = uiSettings;
        this.c = url;
        // Prefer the trade web view when it is on the classpath.
        try {
            this.d = Class.forName("com.alibaba.sdk.android.trade.ui.TradeWebViewActivity");
        } catch (Throwable th) {
            // Catching Throwable covers both a missing class and a linkage error, and either one
            // falls back to the base activity.
            this.d = BaseWebViewActivity.class;
        }
    }

    @Override // com.alibaba.sdk.android.task.AbsRunnable
    public final void runWithoutException() {
        Intent intent = new Intent(this.a, this.d);
        intent.putExtra("url", this.c);
        // The title extra is set only when both the settings and their title are non-null.
        if (this.b != null && this.b.title != null) {
            intent.putExtra("title", this.b.title);
        }
        // Started with request code 3, which the calling activity sees in onActivityResult.
        this.a.startActivityForResult(intent, 3);
    }
}
