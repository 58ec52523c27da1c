/*
 * Shows web content in a fragment that is set up entirely through its arguments Bundle. The static
 * createInstance overloads build a subclass by reflection and store either a URL, optionally with
 * extra request headers, or an inline HTML string with a base URL. onViewCreated then sets the
 * user agent and enables JavaScript. It loads from saved state when there is any, otherwise from
 * the arguments. The WebView's own saveState and restoreState carry the page history across
 * re-creation.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.util.Constant;

import java.io.Serializable;
import java.util.Map;

public abstract class WebViewFragment extends BaseFragment{
    public static final String TAG = WebViewFragment.class.getSimpleName();
    public static final String ARG_BASE = "baseUrl." + TAG;
    public static final String ARG_DATA = "data." + TAG;
    public static final String ARG_MIME = "mime." + TAG;
    public static final String ARG_ENCODING = "encoding." + TAG;
    public static final String ARG_HISTORY = "history." + TAG;
    public static final String ARG_URL = "url." + TAG;
    public static final String ARG_HEADERS = "headers." + TAG;
    private WebView mWebView;

    /**
     * factory needs an accessible no-argument constructor, and reflection failures are rethrown
     * unchecked. An empty Bundle is always attached, so the other overloads can write into
     * getArguments() without a null check.
     */
    public static WebViewFragment createInstance(Class<? extends WebViewFragment> factory) {
        try {
            final WebViewFragment fragment = factory.newInstance();
            fragment.setArguments(new Bundle());
            return fragment;
        } catch (java.lang.InstantiationException | IllegalAccessException ex) {
            throw new RuntimeException("Failed to create " + factory.getSimpleName() + " instance", ex);
        }
    }

    public static WebViewFragment createInstance(Class<? extends WebViewFragment> factory, String url) {
        final WebViewFragment fragment = createInstance(factory);
        fragment.getArguments().putString(ARG_URL, url);
        return fragment;
    }

    public static WebViewFragment createInstance(Class<? extends WebViewFragment> factory, String url, Map<String, String> extraHeaders) {
        final WebViewFragment fragment = createInstance(factory, url);
        // The map must be Serializable (HashMap is, for example), or this cast throws
        // ClassCastException.
        fragment.getArguments().putSerializable(ARG_HEADERS, (Serializable) extraHeaders);
        return fragment;
    }

    /**
     * Stores inline HTML as text/html in UTF-8. ARG_HISTORY is never set here, so
     * loadDataWithBaseURL later receives null as the history URL.
     */
    public static WebViewFragment createInstance(Class<? extends WebViewFragment> factory, String baseUrl, String data) {
        final WebViewFragment fragment = createInstance(factory);
        fragment.getArguments().putString(ARG_BASE, baseUrl);
        fragment.getArguments().putString(ARG_DATA, data);
        fragment.getArguments().putString(ARG_MIME, "text/html");
        fragment.getArguments().putString(ARG_ENCODING, "utf-8");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWebView((WebView) view.findViewById(R.id.web_view));
        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(Constant.USER_AGENT_STRING);
        settings.setJavaScriptEnabled(true);

        // Saved WebView state wins over the arguments, so a re-created fragment returns to the
        // page it showed instead of reloading the initial URL or data.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (getArguments() != null) {
            Bundle args = getArguments();
            // If both a URL and data are present, the URL is loaded and the data is ignored.
            if (args.containsKey(ARG_URL)) {
                final String url = args.getString(ARG_URL);
                final Serializable map = args.getSerializable(ARG_HEADERS);
                // Headers are passed only when the stored value is a Map. A missing entry yields
                // null and falls through to a plain load.
                if (map instanceof Map) {
                    getWebView().loadUrl(url, (Map<String, String>) map);
                } else {
                    getWebView().loadUrl(url);
                }
            } else if (args.containsKey(ARG_DATA)) {
                final String data = args.getString(ARG_DATA);
                final String base = args.getString(ARG_BASE);
                // Without a base URL the data goes through loadData, which takes no base URL.
                if (base != null) {
                    getWebView().loadDataWithBaseURL(base, data, args.getString(ARG_MIME), args.getString(ARG_ENCODING), args.getString(ARG_HISTORY));
                } else {
                    getWebView().loadData(data, args.getString(ARG_MIME), args.getString(ARG_ENCODING));
                }
            }
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webview) {
        mWebView = webview;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's back/forward list into the same Bundle that restoreState reads in
        // onViewCreated.
        getWebView().saveState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
