/*
 * Shows one article: the cover, the title and the HTML body in a web view, with favourite, comment
 * and share counters in two action panels that move with scrolling. onResume calls loadArticle,
 * which joins a pending ArticleRequest or, if none is pending,
 * ArticleRequestListener.onRequestNotFound starts both a cache read and a network fetch. Each
 * result goes through setArticle, which fills mArticle and the counters. The favourite toggle
 * updates the UI first and reverts if the server call fails; a success triggers a fresh fetch.
 * Long-pressing the cover or an image in the page offers to save that image to the public Pictures
 * directory.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.content.ArticleRequest;
import com.cytavel.gifttalk.net.stat.ShareArticleStatRequest;
import com.cytavel.gifttalk.net.user.FavouriteArticleMarkRequest;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.util.ArticleWebViewClient;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.cytavel.gifttalk.view.CounterView;
import com.cytavel.gifttalk.view.ObservableWebView;
import com.cytavel.gifttalk.view.generic.ObservableScroll;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.io.FileRequest;
import com.cydanix.foundation.util.Platforms;
import com.cydanix.foundation.util.Strings;

import java.io.File;
import com.cytavel.gifttalk.analytics.AnalyticsManager;

public final class ArticleActivity extends BaseActivity implements
        ObservableScroll.OnScrollChangedListener,
        View.OnClickListener {

    /**
     * Shown while the article loads; cancelling it by the user finishes the activity, so backing
     * out of the loading dialog leaves the screen.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper = new IndeterminateLoadingDialogHelper(
            this, R.string.dialog_note_loading_article, 300, 500) {

        @Override
        public void onCancel(DialogInterface dialog) {

            super.onCancel(dialog);
            finish();
        }

    };

    private ImageView mCoverView;

    private TextView mTitleView;

    private ObservableWebView mWebView;

    private LinearLayout mActionPanel;

    /**
     * Null until an article arrives from the intent extras or a request; only setArticle assigns
     * it, and only with a non-null value.
     */
    private Article mArticle;

    private ContainerHost mContainerHost;

    /**
     * Shown during image saving; isCancelable returns false, so only the download callbacks
     * dismiss it.
     */
    private IndeterminateLoadingDialogHelper mLoadingDialogHelper = new IndeterminateLoadingDialogHelper(
            this, R.string.dialog_note_loading, 100, 500) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };

    /**
     * Taken from the last path segment of the intent data and used for every request and cache key
     * in this screen.
     */
    private String mArticleId;

    /**
     * Analytics category read from storage in onCreate; events are sent only when it is non-empty.
     */
    private String category;

    private NewSharingAgent mSharingAgent = NewSharingAgent.create();

    private LinearLayout mActionPanelCompact;

    public static Intent createIntent(Context context, Uri uri) {

        Intent intent = new Intent(context, ArticleActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Builds a custom-scheme URI ending in the id, so onCreate can read the id back with
     * getLastPathSegment.
     */
    public static Intent createIntent(Context context, Object articleId) {

        return createIntent(context,
                Uri.parse("dantang://dantang.com/posts/" + articleId));
    }

    public static Intent createIntent(Context context, Article article) {

        // Also attaches the parcelled article, so onCreate can show its title, cover and counters
        // before any request returns.
        Intent intent = createIntent(context, article.getId());
        intent.putExtra(EXTRAS_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        getYaActionBar()
                .setTitle(R.string.page_title_article);

        mCoverView = (ImageView) findViewById(R.id.cover);
        mTitleView = (TextView) findViewById(R.id.title);

        mWebView = (ObservableWebView) findViewById(R.id.web);
        mWebView.setOnScrollChangedListener(this);

        WebSettings settings = mWebView.getSettings();
        settings.setUserAgentString(Constant.USER_AGENT_STRING);
        settings.setJavaScriptEnabled(true);

        /* WIFI live, cache else */
        if (Platforms.isWiFiConnected(this)) {
            // On Wi-Fi the page always goes to the network; otherwise cached resources are used
            // first, with the network as a fallback.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mWebView.setWebViewClient(new ArticleWebViewClient(this));
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        /* action panel */

        mActionPanel = (LinearLayout) findViewById(R.id.article_action_panel);
        // Hidden until onScrollChanged works out how close the end of the page is.
        mActionPanel.setVisibility(View.INVISIBLE);

        mActionPanelCompact = (LinearLayout) findViewById(R.id.article_action_panel_compact);

        bindClickEventToChildren(mActionPanel);
        bindClickEventToChildren(mActionPanelCompact);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // getData must be non-null here; every createIntent overload sets it.
        mArticleId = intent.getData().getLastPathSegment();

        category = GlobPre.getIns(this).loadObjectFromStorage(
                "CATEGORY", String.class);

        if (extras != null && extras.containsKey(EXTRAS_ARTICLE)) {
            setArticle((Article) extras.getParcelable(EXTRAS_ARTICLE));
        }

        mContainerHost = ContainerHost.take(this);
        mContainerHost.setOnClickListener(this);

        registerForContextMenu(mWebView);

        // Long-pressing the cover offers the same save-image dialog as an image inside the page;
        // returning false when no article is loaded leaves the event unconsumed.
        mCoverView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mArticle != null) {
                    handleImage(mArticle.getImageUri());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called from onResume and from a tap on the error container, so it is also the retry path.
     */
    public void loadArticle() {
        mContainerHost.setActive(R.id.container_content);

        // A content height of zero means the page has not been rendered yet; an already loaded
        // page (for example on resume) does not show the dialog again.
        if (mWebView.getContentHeight() == 0)
            mProgressDialogHelper.post();

        // Only attaches to a request already running under this key. When none is running, the
        // listener's onRequestNotFound starts the cache read and the network fetch.
        getJacksonSpiceManager().addListenerIfPending(Article.class,
                ArticleRequest.createCacheKey(mArticleId),
                new ArticleRequestListener());
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
        loadArticle();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops the loading dialog right away; onResume calls loadArticle again, which reposts it
        // only if the page is still empty.
        mProgressDialogHelper.cancelImmediate();
    }

    @Override
    public void onScrollChanged(int l, int t) {

        /* update cover */
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) mCoverView
                .getLayoutParams();

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleView
                .getLayoutParams();

        // Pixels of cover still visible after scrolling t. Example: cover 200 px, t = 50 gives
        // 150, so the cover shrinks to 150 and the title stays put. At t = 260 the value is -60;
        // the cover collapses to 0 and the title moves up by min(title height, 60), so a 40 px
        // title slides fully out.
        int remain = getResources()
                .getDimensionPixelSize(R.dimen.article_cover_height) - t;

        if (remain < 0) {
            coverParams.height = 0;
            titleParams.topMargin = -Math.min(mTitleView.getMeasuredHeight(), (-remain));
        } else {
            coverParams.height = remain;
            titleParams.topMargin = 0;
        }

        mCoverView.requestLayout();
        mTitleView.requestLayout();

        /* update action panel */
        RelativeLayout.LayoutParams params = null;

        // getContentHeight is in CSS pixels, so it is scaled by scaleY and density to get screen
        // pixels. The view height is the floor, so a short page counts as filling the view.
        int contentHeight = Math.max(
                (int) (mWebView.getContentHeight() * mWebView.getScaleY() * getResources()
                        .getDisplayMetrics()
                        .density),
                mWebView.getHeight());

        params = (RelativeLayout.LayoutParams) mActionPanel.getLayoutParams();

        // Negative distance between the bottom of the viewport and the end of the content.
        // Example: view 1000, content 3000, t = 1900 gives -100, so the panel is drawn 100 px
        // below the edge and partly shown. At t = 2000 it is 0 and the panel sits fully at the
        // bottom.
        params.bottomMargin = mWebView.getMeasuredHeight() + t - contentHeight;

        // The panel is hidden once it is more than its own height below the edge. With a 120 px
        // panel, t = 1000 gives -1000, so it is hidden.
        if (params.bottomMargin < -mActionPanel.getMeasuredHeight()) {
            mActionPanel.setVisibility(View.INVISIBLE);
        } else {
            mActionPanel.setVisibility(View.VISIBLE);
            mActionPanel.requestLayout();
        }

        /* update action panel compat */
        params = (RelativeLayout.LayoutParams) mActionPanelCompact
                .getLayoutParams();
        // The compact panel stays pinned (margin 0) until the end of the content comes within one
        // full-panel height, then slides down as the full panel comes in. With the numbers above,
        // t = 1000 gives 880, clamped to 0; t = 1900 gives -20; t = 2000 gives -120.
        params.bottomMargin = Math.min(contentHeight -
                (mWebView.getMeasuredHeight() + t) - mActionPanel.getMeasuredHeight(), 0);

        mActionPanelCompact.requestLayout();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.container_error:
                loadArticle();
                break;

            case R.id.article_action_fav: {

                // A stored user stands for being logged in; without one the tap opens
                // LoginActivity and nothing is toggled.
                User queryUser = loadObjectFromStorage(
                        "USER_STORE_KEY", User.class);

                if (queryUser != null) {

                    if (mArticle != null) {
                        /* toggle the status optimistically */
                        mArticle.setLiked(!mActionPanel.findViewById(R.id.article_action_fav)
                                .isSelected());
                        mArticle.setFavCount(mArticle.getFavCount() +
                                (mArticle.getLiked() ? 1 : -1));

                        /* update UI */
                        setArticle(mArticle);

                        // Only the compact panel's counter plays the animation, and only when the
                        // article becomes liked.
                        if (mArticle.getLiked()) {
                            CounterView counterView = (CounterView) mActionPanelCompact
                                    .findViewById(R.id.article_action_fav);
                            counterView.playLikeAnimation();
                        }

                        /* invoke server */
                        String cacheKey = FavouriteArticleMarkRequest.getCacheKey(mArticleId);

                        // Any earlier mark request still pending under the same key is cancelled,
                        // so only the latest state is sent. The cancelled request's failure is
                        // ignored by ArticleActionListener, so it does not revert the newer
                        // toggle.
                        getSpiceHub().getJacksonSpiceManager()
                                .cancel(Object.class, cacheKey);
                        // ALWAYS_EXPIRED makes the request go to the server rather than return a
                        // cached result.
                        getJacksonSpiceManager().execute(
                                new FavouriteArticleMarkRequest(mArticleId, mArticle
                                        .getLiked()),
                                cacheKey,
                                DurationInMillis.ALWAYS_EXPIRED,
                                new ArticleActionListener());
                    }

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            }
            case R.id.article_action_share:
                shareToFriends();
                break;

            case R.id.article_action_comment:
                if (mArticle == null) {
                    Toast.makeText(this, R.string.error_article_not_ready, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    startActivity(CommentActivity.createIntent(this, mArticle));
                }
                break;
        }
    }

    /* internal */

    private void bindClickEventToChildren(ViewGroup vg) {

        // Binds direct children only; nested views inside a child get no listener.
        for (int i = 0; i != vg.getChildCount(); ++i) {
            vg.getChildAt(i).setOnClickListener(this);
        }

    }

    /**
     * Null is ignored, so a response without an article never clears what is shown.
     */
    private void setArticle(Article article) {

        if (article != null) {

            mArticle = article;

            // Each counter group has its own try, so a panel missing that child or holding a view
            // that is not a CounterView (which makes update throw) still lets the other groups,
            // the cover and the title update.
            try {
                /* Favourite */
                update(mActionPanel, R.id.article_action_fav, article.getLiked(),
                        article.getFavCount());
                update(mActionPanelCompact, R.id.article_action_fav, article.getLiked(),
                        article.getFavCount());
            } catch (Exception e) {
                ;
            }

            try {
                /* Comment */
                update(mActionPanel, R.id.article_action_comment, false, article.getCommentCount());
                update(mActionPanelCompact, R.id.article_action_comment, false, article
                        .getCommentCount());
            } catch (Exception e) {
                ;
            }

            try {
                /* Share */
                update(mActionPanel, R.id.article_action_share, false, article.getShareCount());
                update(mActionPanelCompact, R.id.article_action_share, false, article
                        .getShareCount());
            } catch (Exception e) {
                ;
            }

            Picasso.with(this).load(article.getImageUri()).into(mCoverView);

            mTitleView.setText(article.getTitle());
        }
    }

    /**
     * The cast assumes the child with this id is a CounterView; a missing child makes the next
     * line throw.
     */
    private void update(final ViewGroup panel, final int control, final boolean selected,
            int count) {

        CounterView v = (CounterView) panel.findViewById(control);
        v.setSelected(selected);
        v.setCount(count);
    }

    class ArticleRequestListener implements
            PendingRequestListener<Article> {

        @Override
        public void onRequestSuccess(Article article) {

            // A response without HTML is ignored completely: no page, no counters, and the
            // progress dialog stays up.
            if (article != null && article.getContentHtml() != null) {

                // The page is built only while the web view has no URL. Once it has been loaded
                // with the article's base URL, later responses (such as the network result after
                // the cached one) skip this and only refresh the counters, cover and title.
                if (mWebView.getUrl() == null) {

                    String contentHtml = article.getContentHtml();

                    // Only an exact "<body>" tag is matched; a body tag with attributes gets no
                    // night class.
                    if (isNightMode()) {
                        contentHtml = contentHtml.replaceFirst("<body>",
                                "<body class=\"night\">");
                    }

                    /*
                     * make room for cover, title and action panel
                     */
                    float hookPaddingTop = (getResources().getDimensionPixelSize(
                            R.dimen.article_cover_height) + mTitleView
                            .getMeasuredHeight())
                            / getResources().getDisplayMetrics().density;
                    float hookPaddingBottom = mActionPanel.getMeasuredHeight()
                            / getResources().getDisplayMetrics().density;
                    String js = "";
                    // A hook script from the online parameters, when present, replaces the
                    // built-in one; its two placeholders receive the same top and bottom padding
                    // values.
                    if (TextUtils.isEmpty(OnlineParamsUtil.get(getFilesDir().getPath(),
                            "PostWebViewJSHookScript"))) {
                        js = "<script>document.body.style.paddingTop='"
                                + hookPaddingTop
                                + "px';document.body.style.paddingBottom='"
                                + hookPaddingBottom + "px';</script></body>";
                    } else {
                        js = OnlineParamsUtil.get(getFilesDir().getPath(),
                                "PostWebViewJSHookScript");
                        js = js.replace("cla$top", hookPaddingTop + "px");
                        js = js.replace("cla$bottom", hookPaddingBottom + "px");
                    }

                    // The script is inserted before each closing body tag, so it runs after the
                    // body exists.
                    contentHtml = contentHtml.replace("</body>", js + "</body>");

                    // The article's content URI is the base URL, so relative links and resources
                    // in the HTML resolve against it.
                    mWebView.loadDataWithBaseURL(article.getContentUri(),
                            contentHtml, "text/html", "UTF-8", null);
                }

                mProgressDialogHelper.cancel();
                setArticle(article);
            }
        }

        @Override
        public void onRequestNotFound() {

            // Reached when no request for this key is pending. Two fresh listeners are attached,
            // so the cached copy is shown first if one exists, and the network copy then refreshes
            // the counters.
            SpiceManager manager = getJacksonSpiceManager();
            Object cacheKey = ArticleRequest.createCacheKey(mArticleId);

            // ALWAYS_RETURNED accepts a cached article of any age.
            manager.getFromCache(
                    Article.class,
                    cacheKey, DurationInMillis.ALWAYS_RETURNED,
                    new ArticleRequestListener());

            /* immediate */
            getJacksonSpiceManager().execute(new ArticleRequest(mArticleId),
                    ArticleRequest.createCacheKey(mArticleId),
                    DurationInMillis.ALWAYS_EXPIRED,
                    new ArticleRequestListener());
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            mProgressDialogHelper.cancel();
            Toast.makeText(ArticleActivity.this, R.string.error_article_failed,
                    Toast.LENGTH_SHORT).show();
            // Switches to the error container, whose tap listener calls loadArticle again.
            mContainerHost.setActive(R.id.container_error);

            Log.e(TAG, "Article content failed to load.", spiceException);
        }
    }

    class ArticleActionListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // A cancellation comes from a newer toggle replacing this request, so the optimistic
            // state must not be reverted then.
            if (!(spiceException instanceof RequestCancelledException)) {
                // The full panel still shows the optimistic state, so a selected view means the
                // failed call was an add.
                if (mActionPanel.findViewById(R.id.article_action_fav)
                        .isSelected()) {
                    Toast.makeText(ArticleActivity.this,
                            R.string.error_adding_to_favourite,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArticleActivity.this,
                            R.string.error_removing_from_favourite, Toast.LENGTH_SHORT)
                            .show();
                }

                Log.e(TAG, "Article action failed.", spiceException);

                /* revert the optimistic toggle */
                mArticle.setLiked(!mArticle.getLiked());
                mArticle.setFavCount(mArticle.getFavCount() + (mArticle.getLiked() ? 1 : -1));
                setArticle(mArticle);
            }
        }

        @Override
        public void onRequestSuccess(Object response) {

            /* re-fetch */
            getJacksonSpiceManager().execute(new ArticleRequest(mArticleId),
                    ArticleRequest.createCacheKey(mArticleId),
                    DurationInMillis.ALWAYS_EXPIRED, new ArticleRequestListener());

            if (!TextUtils.isEmpty(category)) {
                getAnalyticsManager(ArticleActivity.this).putEvent(category,
                        mArticle.getLiked() ? "favorite" : "unfavorite", "inside", AnalyticsManager.DEFAULT);
            }
        }
    }

    private void shareToFriends() {

        NewSharingPlatformPicker.create(this, new NewSharingPlatformPicker
                .OnSharingPlatformSelectedListener() {

            @Override
            public boolean beforePlatformSelected() {
                return false;
            }

            @Override
            public void onPlatformSelected(NewSharingPlatform platform) {
                // Only Weibo needs an SSO handler. It is kept in a field so onActivityResult can
                // pass the login result to it.
                if (platform == NewSharingPlatforms.WEIBO) {
                    mSsoHandler = WeiboUtils.getSsoHandler(ArticleActivity.this);
                }
                mSharingAgent.on(mArticle)
                        .to(mSharingAgent.new ShareAdapter((NewSharingPlatforms) platform, mSsoHandler) {

                            @Override
                            public void onShareComplete(String platform) {
                                /* stat */
                                getJacksonSpiceManager().execute(
                                        new ShareArticleStatRequest(mArticleId),
                                        new NoopRequestListener());

                                sendSuccessShareAnalytic(platform, category);
                            }

                            @Override
                            public void onShareFailure(String platform, Throwable e) {

                            }
                        }).share(ArticleActivity.this);
            }

            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(category)) {
                    getAnalyticsManager(ArticleActivity.this).putEvent(category,
                            "share", "cancel", AnalyticsManager.DEFAULT);

                }
            }

        }).show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // The web view state goes into the same bundle as the activity state, so its page and
            // history can be restored after recreation.
            mWebView.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mWebView != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            final WebView webView = (WebView) v;
            final WebView.HitTestResult result = webView.getHitTestResult();
            // Only a long-press on an image opens the save dialog; other hit types fall through to
            // the default menu.
            if (result != null && result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                final String url = result.getExtra();
                if (url != null) {
                    handleImage(url);
                }
            }
        }
    }

    public void handleImage(final String url) {
        new AlertDialog.Builder(this).setItems(R.array.option_article_image, new DialogInterface
                .OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only option 0 (save) does anything; other choices just close the dialog.
                switch (which) {
                    case 0:
                        try {
                            // A trailing "-w" or "-h" plus digits is stripped before the file name
                            // is guessed. Example: ".../a.jpg-w300" becomes ".../a.jpg", saved as
                            // "a.jpg".
                            String fileName = URLUtil.guessFileName(url.replaceAll("-[wh][0-9]+$",
                                    ""), null, null);
                            File path = android.os.Environment.getExternalStoragePublicDirectory
                                    (android.os.Environment.DIRECTORY_PICTURES);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            File destination = new File(path, fileName);

                            // Keyed by the URL's MD5 with ALWAYS_RETURNED, so a file already
                            // stored under that key can be returned without downloading again.
                            getFileSpiceManager().execute(new FileRequest(url, destination),
                                    Strings.md5(url), DurationInMillis.ALWAYS_RETURNED, new RequestListener<File>() {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            Toast.makeText(ArticleActivity.this,
                                                    R.string.error_cannot_save_image,
                                                    Toast.LENGTH_SHORT).show();
                                            mLoadingDialogHelper.cancel();
                                        }

                                        @Override
                                        public void onRequestSuccess(File file) {
                                            Toast.makeText(ArticleActivity.this,
                                                    R.string.toast_image_saved, Toast.LENGTH_SHORT).show();
                                            mLoadingDialogHelper.cancel();

                                            /* Tell the media scanner about the new file so that it is immediately available to
                             the user. */
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                        }
                                    });
                            // Posted after the request is queued; both callbacks dismiss it.
                            mLoadingDialogHelper.post();
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        }).create().show();
    }

    @Override
    public String getScreenName() {
        return "post_view";
    }

    private SsoHandler mSsoHandler;

    /** 新浪微博 Start */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set only after Weibo is picked for sharing; for any other result there is no handler,
        // and the result is passed only to the base class.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }



    /* pushes the page body below the cover and title via JS, retrying up to 30 times */

    private Runnable mUpdateContentRect = new Runnable() {
        // Shared by every run of this runnable, so there are at most 30 runs in total, not 30 per
        // post.
        private int mCount = 30;

        private WebView getWebView() {

            return mWebView;
        }

        @Override
        public void run() {

            if (getWebView() != null) {
                // Removing pending copies first keeps at most one run queued.
                getWebView().removeCallbacks(this);

                // Uses margins instead of the paddings set by the load-time script, with the same
                // dp values computed from the cover, title and panel heights.
                getWebView()
                        .loadUrl(
                                "javascript:(function (top,bottom){console.log(\"entered\");document.body.style.marginTop=top+\"px\";document.body.style.marginBottom=bottom+\"px\";})("
                                        + (getResources().getDimensionPixelSize(R.dimen.article_cover_height) + mTitleView.getMeasuredHeight()) /
                                        getResources().getDisplayMetrics().density
                                        + "," +
                                        mActionPanel.getMeasuredHeight() /
                                                getResources().getDisplayMetrics().density + ")");

                if (--mCount > 0) getWebView().postDelayed(this, 100);

            }
        }
    };



}
