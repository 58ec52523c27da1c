package com.cytavel.gifttalk;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: Robolectric's WebView with the parts of a web engine that AppHost plays for it (see
 * AppHost.loadPage): the title of the page shown, and javascript: URLs run in the page, which leave the page
 * where it is. Declared in robolectric.properties.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    private String mTitle;
    private final List<String> mScripts = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            mScripts.add(url.substring("javascript:".length()).trim());
            return;
        }
        mTitle = null;
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected String getTitle() {
        return mTitle != null ? mTitle : super.getTitle();
    }

    void setTitle(String title) {
        mTitle = title;
    }

    /** The scripts the app ran in the page (javascript: URLs), oldest first. */
    public List<String> scripts() {
        return mScripts;
    }
}
