/*
 * Hosts one in-app web view that loads the URI carried as the intent's data, and lets the app's
 * own pages call native code through "dantang:" links. Every navigation from the page passes
 * through the nested WebViewClient: bridge links go to interopWithUri, other links are handed to
 * another app when one resolves outside this activity, and the rest load in place. Native results
 * reach the page by loading "javascript:" URLs that call a function the page named, as
 * callback(error, result). The share, sign-in and cookie flows share mutable fields (pending
 * callback names and the Weibo SSO handler) that each flow sets and later clears. Downloads are
 * queued with the system DownloadManager.
 */
package com.cytavel.gifttalk;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.bean.share.WeiboUrlBean;
import com.cytavel.gifttalk.bean.share.WeiboUrlsBean;
import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.WebLocation;
import com.cytavel.gifttalk.model.event.SignInReminderEvent;
import com.cytavel.gifttalk.net.misc.CookieRequest;
import com.cytavel.gifttalk.network.weibo.ShareRequestUtils;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.SimpleSharingPlatform;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.ExternalComponent;
import com.cytavel.gifttalk.util.Router;
import com.cytavel.gifttalk.util.ShareUtils;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.cytavel.gifttalk.view.ObservableWebView;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.veldebex.VeldeBexConfig;
import com.cydanix.foundation.util.Strings;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class BrowserActivity extends RetrofitBaseActivity
        implements View.OnClickListener, DownloadListener {

    public static final String TAG =
            BrowserActivity.class.getSimpleName();

    /**
     * Boolean extra read in onCreate to show or hide the open-in-external-apps item. If the intent
     * has extras but lacks this key, getBoolean yields false and the item is hidden; the field's
     * default of true applies only when there are no extras at all.
     */
    public static final String EXTRAS_EXPORTABLE =
            "com.cytavel.gifttalk.extras.Exportable";
    /**
     * When present, this title stays fixed; otherwise the page's own title is shown as it arrives.
     */
    public static final String EXTRAS_TITLE =
            "com.cytavel.gifttalk.extras.Title";

    /**
     * When present, the right area shows a text item with this label instead of the browser menu.
     */
    public static final String EXTRAS_RIGHT_ITEM_TITLE =
            "com.cytavel.gifttalk.extras.RightItemTitle";

    /**
     * Name of a page function called when the right text item is tapped; without it the tap opens
     * the share picker.
     */
    public static final String EXTRAS_RIGHT_ITEM_CALLBACK =
            "com.cytavel.gifttalk.extras.RightItemCallback";

    /**
     * The location is stored as intent data, which onCreate loads; no extras are added, so the
     * exportable flag keeps its default of true.
     */
    public static Intent createIntent(Context ctx, Uri location) {
        Intent intent = new Intent(ctx, BrowserActivity.class);
        intent.setData(location);
        return intent;
    }

    public static Intent createIntent(Context ctx, String location) {
        return createIntent(ctx, Uri.parse(location));
    }

    /**
     * Builds on the single-location overload and adds only the exportable flag.
     */
    public static Intent createIntent(Context ctx, String location, boolean exportable) {
        Intent intent = createIntent(ctx, location);
        intent.putExtra(EXTRAS_EXPORTABLE, exportable);
        return intent;
    }

    public static Intent createIntent(Context ctx, String location, String title, boolean exportable) {
        Intent intent = createIntent(ctx, location, exportable);
        intent.putExtra(EXTRAS_TITLE, title);
        return intent;
    }

    private ObservableWebView mWebView;
    /**
     * Field defaults apply only when the intent carries no extras bundle.
     */
    private boolean mExportable = true;

    /**
     * Single agent reused by every share flow in this activity.
     */
    private NewSharingAgent mSharingAgent = NewSharingAgent.create();

    private String mTitle;

    /**
     * Set by a "/signin" bridge request and consumed once by the next successful cookie sync.
     */
    private String mCookieSyncCallback = null;

    private String mRightItemTitle = null;

    private String mRightItemCallback = null;

    /**
     * Stays null unless the start URI's first path segment is recognised; getScreenName returns
     * it.
     */
    private String mAnalyticName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // The CookieSyncManager instance must exist before onStart, onStop and the cookie listener
        // call getInstance.
        CookieSyncManager.createInstance(getApplicationContext());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            mExportable = extras.getBoolean(EXTRAS_EXPORTABLE);
            mTitle = extras.getString(EXTRAS_TITLE);
            mRightItemTitle = extras.getString(EXTRAS_RIGHT_ITEM_TITLE);
            mRightItemCallback = extras.getString(EXTRAS_RIGHT_ITEM_CALLBACK);
        }
        mWebView = (ObservableWebView) findViewById(R.id.web);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setDownloadListener(this);

        // The intent must carry data, which every createIntent overload sets; the location feeds
        // both the analytics name and the first load.
        Uri location = intent.getData();
        setAnalyticName(location);

        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(Constant.USER_AGENT_STRING);
        // Script is needed both for the pages themselves and for the "javascript:" callbacks this
        // activity loads into them.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        mWebView.loadUrl(location.toString());

        // With a fixed title, the web client callbacks below leave the bar untouched.
        if (mTitle != null) {
            getYaActionBar().setTitle(mTitle);
        }

        // Rebuilds the bar so the left and right area callbacks see the extras read above.
        invalidateYaActionBar();
    }

    private void setAnalyticName(Uri location) {
        List<String> path = location.getPathSegments();
        if (path != null && path.size() > 0) {
            if ("qrcodes".equals(path.get(0))) {
                mAnalyticName = "scan_qr_code_view";
            } else if ("secret_barcodes".equals(path.get(0))) {
                mAnalyticName = "scan_bar_code_view";
            }
        }
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout container) {
        super.onPopulateRightAreaItems(container);

        // A custom right item replaces the browser menu entirely, so the exportable flag matters
        // only when no right title was given.
        if (mRightItemTitle != null) {
            getLayoutInflater().inflate(R.layout.menu_profile, container);
            TextView rightItemView = (TextView) container.findViewById(R.id.tv_menu_right);
            rightItemView.setText(mRightItemTitle);
            rightItemView.setOnClickListener(this);
        } else {
            getLayoutInflater().inflate(R.layout.menu_browser, container);
            View openInExternalApps = container.findViewById(R.id.action_open_in_external_apps);
            openInExternalApps.setOnClickListener(this);
            if (mExportable) {
                openInExternalApps.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the item's space in the bar.
                openInExternalApps.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The session cookie is fetched each time the activity becomes visible;
        // mCookieSyncListener applies it to the web view's cookie store.
        getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onPopulateLeftAreaItems(LinearLayout container) {
        super.onPopulateLeftAreaItems(container);

        // The back item is wired to the same click handler as the right area items.
        getLayoutInflater().inflate(R.layout.menu_back, container)
                .findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // Back walks the page history first and closes the activity only when no history
                // remains.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.action_open_in_external_apps:
                shareToFriends();
                break;
            case R.id.tv_menu_right:
                if (mRightItemCallback != null) {
                    // The page function is called as callback(null, null): no error and no data.
                    invokeSuccessCallback(mRightItemCallback, null);
                } else {
                    shareToFriends();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the platform picker, then shortens the current page URL through the Weibo URL API
     * before sharing it. The Weibo app key is used for the shortening whatever platform was
     * picked. The shared item carries the page title, the short URL and the app icon.
     */
    private void shareToFriends() {
        NewSharingPlatformPicker.create(this, new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
            @Override
            public boolean beforePlatformSelected() {
                return false;
            }

            @Override
            public void onPlatformSelected(final NewSharingPlatform platform) {
                // The SSO handler must exist before sharing so onActivityResult can pass Weibo's
                // authorization result back to it.
                if (platform == NewSharingPlatforms.WEIBO) {
                    mSsoHandler = WeiboUtils.getSsoHandler(BrowserActivity.this);
                }
                String appkey = ShareUtils.getShareInfoByName("weibo").getAppkey();

                ShareRequestUtils.tranlateLongWeiboUrl(BrowserActivity.this, appkey, mWebView.getUrl(), new ActivityCallBack<WeiboUrlsBean>(BrowserActivity.this) {
                            @Override
                            public void success(WeiboUrlsBean weiboUrlsBeanApiObject, Response response) {
                                List<WeiboUrlBean> urls = weiboUrlsBeanApiObject.getUrls();
                                // Only the first entry of the returned list is used as the link to
                                // share.
                                String shortUrl = urls.get(0).getUrlShort();
                                final WebLocation location = new WebLocation();
                                location.setTitle(mWebView.getTitle());
                                location.setUrl(shortUrl);
                                location.setImageUri(getString(R.string.url_app_icon));
                                mSharingAgent.on(location).to(mSharingAgent.new ShareAdapter((NewSharingPlatforms)platform, mSsoHandler) {
                                    @Override
                                    public void onShareComplete(String platformId) {
                                        // Clearing the handler after the share ends stops
                                        // onActivityResult from forwarding later results to it.
                                        mSsoHandler = null;
                                    }

                                    @Override
                                    public void onShareFailure(String platformId, Throwable ex) {
                                        mSsoHandler = null;
                                    }
                                }).share(BrowserActivity.this);
                            }
                            @Override
                            public void failure(RetrofitError error) {
                                // The shortening failed, so nothing is shared; the error is logged
                                // and a short failure toast is shown.
                                CommonLog.e("长转短失败：：" + error.getMessage());
                                Toast.makeText(BrowserActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
            @Override
            public void onCancel() {
                // Reports cancellation to the page when a "/share-url" request without a target
                // opened this picker and left a pending callback name.
                if (mSharingEventCallbackName != null) {
                    invokeErrorCallback(mSharingEventCallbackName, "UserCancellationError", "Request cancelled.");
                    mSharingEventCallbackName = null;
                }
            }
        }).show();
    }

    /**
     * Shares the app itself rather than the current page, with no URL shortening; cancelling the
     * picker does nothing.
     */
    private void shareApp() {
        NewSharingPlatformPicker.create(this, new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
            @Override
            public boolean beforePlatformSelected() {
                return false;
            }

            @Override
            public void onPlatformSelected(NewSharingPlatform platform) {
                if (platform == NewSharingPlatforms.WEIBO) {
                    mSsoHandler = WeiboUtils.getSsoHandler(BrowserActivity.this);
                }
                mSharingAgent.on(App.INSTANCE).to(mSharingAgent.new ShareAdapter(platform, mSsoHandler) {
                    @Override
                    public void onShareComplete(String platformId) {
                        mSsoHandler = null;
                    }

                    @Override
                    public void onShareFailure(String platformId, Throwable ex) {
                        mSsoHandler = null;
                    }
                }).share(BrowserActivity.this);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Pending page callback for the current bridge share; every path that answers it clears it, so
     * each request is answered at most once.
     */
    private String mSharingEventCallbackName = null;

    /**
     * A failed cookie request is ignored: no cookie is stored and any pending sign-in callback
     * stays waiting.
     */
    private RequestListener<String> mCookieSyncListener = new RequestListener<String>() {
        @Override
        public void onRequestFailure(SpiceException e) {}

        @Override
        public void onRequestSuccess(String cookie) {
            if (cookie != null) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The cookie's domain attribute serves as the URL key for CookieManager; without
                // it the cookie is only logged, but the sync and the callbacks below still run.
                String url = Strings.findCookieProperty(cookie, "domain");
                if (url != null) {
                    cookieManager.setCookie(url, cookie);
                } else {
                    CommonLog.e("BrowserActivity", "cookie url == null ");
                }
                CookieSyncManager.getInstance().sync();

                // The sign-in callback fires once, while onAuthorizationStateChanged is called on
                // the page after every non-null cookie.
                if (mCookieSyncCallback != null) {
                    invokeSuccessCallback(mCookieSyncCallback, null);
                    mCookieSyncCallback = null;
                }
                invokeSuccessCallback("onAuthorizationStateChanged", null);
            }
        }
    };

    // Handles "dantang:" bridge URIs from the app's own pages; returns true when the URI was consumed here.
    private boolean interopWithUri(String src) {
        // All spaces are stripped before parsing, so a query value "a b" reaches the handlers
        // below as "ab".
        src = src.replace(" ","");
        Uri uri = Uri.parse(src);
        boolean handled = false;
        // Both the scheme and the host of the currently loaded page must match; otherwise this
        // returns false and the caller treats the link as an ordinary one.
        if ("dantang".equals(uri.getScheme()) && isOwnPage()) {
            if ("/share-url".equals(uri.getPath())) {
                // The callback is read before the target check so that the no-target path, which
                // opens the picker, can still report cancellation.
                mSharingEventCallbackName = uri.getQueryParameter("callback");
                String platformId = uri.getQueryParameter("target");
                if (platformId != null) {
                    try {
                        final Platform.ShareParams params = new Platform.ShareParams();
                        // Every query parameter, including callback and target, is copied into the
                        // share parameters; a repeated name keeps only its first value.
                        for (String name : uri.getQueryParameterNames()) {
                            params.set(name, uri.getQueryParameter(name));
                        }
                        if ("weibo".equals(platformId)) {
                            mSsoHandler = WeiboUtils.getSsoHandler(this);
                        }
                        mSharingAgent.on(params).to(mSharingAgent.new ShareAdapter(new SimpleSharingPlatform(platformId), mSsoHandler) {
                            @Override
                            public void onShareComplete(String platformId) {
                                if (mSharingEventCallbackName != null) {
                                    invokeSuccessCallback(mSharingEventCallbackName, null);
                                    mSharingEventCallbackName = null;
                                }
                                mSsoHandler = null;
                            }

                            @Override
                            public void onShareFailure(String platformId, Throwable ex) {
                                if (mSharingEventCallbackName != null) {
                                    // A RequestCancelledException, or a cause of
                                    // CancelledByUserException, counts as user cancellation; any
                                    // other failure is reported as UnknownError.
                                    if (ex instanceof RequestCancelledException || ex.getCause() instanceof CancelledByUserException) {
                                        invokeErrorCallback(mSharingEventCallbackName, "UserCancellationError", "Request cancelled.");
                                    } else {
                                        invokeErrorCallback(mSharingEventCallbackName, "UnknownError", "Unknown error occurred during request execution.");
                                    }
                                    mSharingEventCallbackName = null;
                                    mSsoHandler = null;
                                }
                            }
                        }).share(this);
                    } catch (Exception e) {
                        // Any exception while building or starting the share is reported to the
                        // page as a malformed request.
                        if (mSharingEventCallbackName != null) {
                            invokeErrorCallback(mSharingEventCallbackName, "MalformedRequestError", "Cannot handle a malformed request.");
                            mSharingEventCallbackName = null;
                        }
                    }
                } else {
                    shareToFriends();
                }
                handled = true;
            } else if ("/signin".equals(uri.getPath())) {
                // With no stored user the login screen opens; otherwise the cookie is fetched
                // again. Either way the callback is kept for the next successful cookie sync.
                if (loadObjectFromStorage("USER_STORE_KEY", User.class) == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    getJacksonSpiceManager().execute(new CookieRequest(), mCookieSyncListener);
                }
                mCookieSyncCallback = uri.getQueryParameter("callback");
                handled = true;
            } else {
                if ("/notify".equals(uri.getPath())) {
                    String name = uri.getQueryParameter("name");
                    if (name != null && name.equals("notifysignin")) {
                        String on = uri.getQueryParameter("on");
                        // A missing "on" means off; Boolean.valueOf gives true only for "true" in
                        // any letter case, so any other value also turns the reminder off.
                        if (on == null) {
                            on = "false";
                        }
                        String hour = uri.getQueryParameter("hour");
                        // The hour must be one or two digits, otherwise 9 is used: "07" gives 7,
                        // "123" gives 9. This branch returns at once and skips the "/page" and
                        // "/share-app" checks.
                        if (hour == null || !hour.matches("\\d{1,2}")) {
                            hour = "9";
                        }
                        SignInReminderEvent signInReminderEvent = new SignInReminderEvent(Boolean.valueOf(on), Integer.parseInt(hour));
                        EventBus.getDefault().post(signInReminderEvent);
                        return true;
                    }
                }
                // A "/page" link counts only when Router launches an activity for it; if not, it
                // falls through to the unsupported branch.
                if ("/page".equals(uri.getPath()) && Router.launchActivity(this, uri)) {
                    handled = true;
                } else if("/share-app".equals(uri.getPath())) {
                    shareApp();
                    handled = true;
                }
                else {
                    // Any other path from the app's own page is logged and answered with the
                    // update prompt, and still reported as handled so the web view never tries to
                    // load the "dantang:" URI.
                    CommonLog.e("不支持的url::" + src);
                    Toast.makeText(this, getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();
                    handled = true;
                }
            }
        }
        return handled;
    }

    // The bridge serves only the pages of the app's own web host.
    private boolean isOwnPage() {
        // Checks the host of the page now loaded, not the link being followed; a page with no URL
        // yet never counts as the app's own.
        String page = mWebView.getUrl();
        return page != null && VeldeBexConfig.URI_WEB_HOST.equals(Uri.parse(page).getHost());
    }

    // A callback is the name of a page's function, never script.
    private static boolean isCallbackName(String callback) {
        // Accepts dotted identifier paths: "app.onShare" and "$cb" pass, while "cb()" and "a b"
        // fail.
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * Calls the page function as callback(null, result), with data turned into JSON by the object
     * mapper; null data appears as null. Names that fail isCallbackName are dropped without any
     * call.
     */
    private void invokeSuccessCallback(String callback, Object data) {
        if (!isCallbackName(callback)) {
            return;
        }
        try {
            mWebView.loadUrl("javascript: " + callback + "(null, " + getObjectMapper().writeValueAsString(data) +");");
        } catch (IOException e) {
            // When the result cannot be serialised, the same callback receives a
            // ResultParsingError instead.
            invokeErrorCallback(callback, "ResultParsingError", "Cannot parsing result");
        }
    }

    /**
     * Takes key and value pairs, so kv must have an even length. Example: ("cb", "name",
     * "UnknownError", "message", "x") loads "javascript: cb((function () { var err = new Error();
     * err.name = 'UnknownError'; err.message = 'x'; return err; })());".
     */
    private void invokeErrorCallback(String callback, String...kv) {
        if (!isCallbackName(callback)) {
            return;
        }
        String execution = "javascript: " + callback + "((function () { var err = new Error(); ";
        for (int i = 0; i != kv.length; i += 2) {
            execution += "err." + kv[i] + " = '" + kv[i + 1] + "'; ";
        }
        execution += "return err; })());";
        mWebView.loadUrl(execution);
    }

    private void invokeErrorCallback(String callback, String name, String message) {
        // Every error reported to the page carries these two properties, name and message.
        invokeErrorCallback(callback, "name", name, "message", message);
    }

    private void invokeErrorCallback(String callback, String name, int message) {
        // The message is a string resource id, resolved through getString before the call.
        invokeErrorCallback(callback, name, getString(message));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The file name comes from the URL, the Content-Disposition header and the MIME type
        // together.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        try {
            DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Without a download service, the file is offered to any app that can open its MIME
            // type, and a toast is shown when none can.
            if (mgr != null) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                request.setMimeType(mimetype);
                request.setDescription(url);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The page's cookies, user agent and referrer are copied so the download request
                // carries the same session as the page that started it.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.addRequestHeader("Referer", mWebView.getUrl());
                mgr.enqueue(request);
                Toast.makeText(this, R.string.toast_download_started, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = ExternalComponent.createIntentToType(this, Uri.parse(url), mimetype);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while building or queueing the download is reported with a toast and
            // logged.
            Toast.makeText(this, R.string.error_cannot_download_binary, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to start download", e);
        }
    }

    @Override
    public String getScreenName() {
        // Null unless the start URI matched one of the scan paths in setAnalyticName.
        return mAnalyticName;
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String src) {
            // Returning true stops the web view from loading the link; bridge links are tried
            // first.
            boolean handled = interopWithUri(src);
            if (!handled) {
                Uri location = Uri.parse(src);
                Intent intent = ExternalComponent.createIntentWithAnyUri(BrowserActivity.this, location);
                if (intent != null) {
                    ComponentName component = intent.getComponent();
                    // When the only match is this activity itself, false lets the link load in the
                    // current web view instead of opening another browser screen.
                    if (component != null && BrowserActivity.class.getName().equals(component.getClassName())) {
                        // We cannot handle the URI, so continue.
                        handled = false;
                    } else {
                        startActivity(intent);
                        handled = true;
                    }
                } else {
                    // A link nothing can open is dropped with a toast and reported as handled, so
                    // the web view does not load it either.
                    Toast.makeText(BrowserActivity.this, R.string.error_cannot_handle_url, Toast.LENGTH_SHORT).show();
                    handled = true;
                }
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets the title again after the load ends, unless a fixed title was given.
            if (mTitle == null) {
                getYaActionBar().setTitle(view.getTitle());
            }
        }

    }

    private class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitle == null) {
                getYaActionBar().setTitle(title);
            }
        }

        @Override
        public boolean onConsoleMessage(@NonNull ConsoleMessage message) {
            super.onConsoleMessage(message);

            if (message.message() != null) {
                switch (message.messageLevel()) {
                    case TIP:
                        Log.v(TAG, message.message());
                        break;
                    case LOG:
                        Log.i(TAG, message.message());
                        break;
                    case DEBUG:
                        Log.d(TAG, message.message());
                        break;
                    case WARNING:
                        Log.w(TAG, message.message());
                        break;
                    case ERROR:
                        Log.e(TAG, message.message());
                        break;
                }
            }
            return true;
        }


    }

    /**
     * Set just before a Weibo share and cleared when that share ends; non-null only while a share
     * may still need its authorization result.
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Weibo's SSO login returns here through the activity result, which must be handed to the
        // handler that started it.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
