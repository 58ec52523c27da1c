/*
 * Renders one article in a list and lets a signed-in user toggle its favourite. The adapter calls
 * setContent, which fills the title, cover and favourite counter. After 10 ms it asks the request
 * manager for the article cached under its request key, accepting data up to one day old. This
 * view is its own listener: it repaints when the result equals the shown article, or asks a
 * pagination adapter to refresh the row when the result is null. Tapping the counter updates the
 * count locally and sends the mark request. On success it reloads the article from the network,
 * which comes back through the same listener. The SpiceHub and StorageGateway must be set before
 * either path runs.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.ArticleRequest;
import com.cytavel.gifttalk.net.user.FavouriteArticleMarkRequest;
import com.cytavel.gifttalk.popup.InteractiveGuidePopup;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.cytavel.gifttalk.util.SideEffects;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.adapter.MultiAdapter;

public class ArticleItemView extends FrameLayout implements SpiceHub.Gateway, StorageGateway.Holder,
        View.OnClickListener, MultiAdapter.ContentBinder<Article>, MultiAdapter.AdapterHost,
        RequestListener<Article> {
    public static final String TAG = ArticleItemView.class.getSimpleName();

    /**
     * Row index from the last setContent, used to ask the adapter to reload this row.
     */
    private int mDataPosition;
    private Article mData;

    private SpiceHub mSpiceHub;
    private MultiAdapter mParentAdapter;
    private StorageGateway mStorageGateway;
    private String mId;

    private TextView mTitleView;
    private ImageView mCoverView;
    private CounterView mFavouriteView;
    private View mNewItemMarker;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    @Override
    public StorageGateway getStorage() {
        return mStorageGateway;
    }

    @Override
    public void setStorage(StorageGateway storage) {
        mStorageGateway = storage;
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.list_item_article_view, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mFavouriteView = (CounterView) findViewById(R.id.favourite);
        mNewItemMarker = findViewById(R.id.mark_new);

        // Only the counter gets this listener, and onClick's switch handles just that id.
        findViewById(R.id.favourite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite:
                // A stored user under "USER_STORE_KEY" counts as signed in.
                User user = getStorage().loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (user != null) {
                    // The new state is the opposite of the counter's selected state, which
                    // setContentInternal keeps equal to the liked flag. For example, favCount 4
                    // and unliked becomes liked with 5; a second tap gives 4 again.
                    mData.setLiked(!mFavouriteView.isSelected());
                    mData.setFavCount(mData.getFavCount() + (mData.getLiked() ? 1 : -1));
                    // Repaints at once, so the change is shown before the server answers.
                    setContentInternal(mData);

                    if (mData.getLiked()) {
                        ((CounterView) v).playLikeAnimation();
                    }

                    // Captured in finals because the listener runs later, when setContent may have
                    // rebound mId and mData to another article.
                    final String key = FavouriteArticleMarkRequest.getCacheKey(mId);
                    final String id = mId;
                    final boolean liked = mData.getLiked();

                    // Cancels a pending mark request under the same key, so rapid taps leave only
                    // the latest state in flight.
                    getSpiceHub().getJacksonSpiceManager().cancel(Object.class, key);

                    // ALWAYS_EXPIRED makes the manager ignore any cached result and run the
                    // request.
                    getSpiceHub().getJacksonSpiceManager().execute(new FavouriteArticleMarkRequest(mId, mData.getLiked()), key, DurationInMillis.ALWAYS_EXPIRED, new NoopRequestListener() {
                        @Override
                        public void onRequestSuccess(Object o) {
                            // The guide popup needs a like, not an unlike, and a tab host in this
                            // window. It also needs SideEffects to allow the profile-page
                            // explanation.
                            View tab = getRootView().findViewById(android.R.id.tabhost);
                            if (liked && tab != null && SideEffects.connect(getContext()).setIfExplainProfilePageHavingFirstFavouriteItem()) {
                                InteractiveGuidePopup.create(getContext(), R.drawable.bg_guide_pop_above_left, R.string.guide_view_favourite_item_on_profile_page).showRelativeTo(tab, 0.833333333f, 1.0f, 0,
                                        -getResources().getDimensionPixelSize(R.dimen.fragment_content_padding_bottom), -1.0f, -1.0f,
                                        getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_x_offset) / 2,
                                        getResources().getDimensionPixelOffset(R.dimen.guide_background_anchor_y_offset)
                                );
                            }

                            // Refetches by the captured id, bypassing the cache. The result
                            // reaches onRequestSuccess below, which applies it only if it still
                            // equals the shown article.
                            getSpiceHub().getJacksonSpiceManager().execute(new ArticleRequest(id), ArticleRequest.createCacheKey(id), DurationInMillis.ALWAYS_EXPIRED, ArticleItemView.this);
                            // The favourite or unfavourite event is recorded only when a non-empty
                            // category is stored under "CATEGORY".
                            String CATEGORY = GlobPre.getIns(getContext()).loadObjectFromStorage("CATEGORY", String.class);
                            if (!TextUtils.isEmpty(CATEGORY)) {
                                AnalyticsManager.getInstance(getContext()).putEvent(CATEGORY, liked ? "favorite" : "unfavorite", "outside", AnalyticsManager.DEFAULT);
                            }
                        }

                    });
                } else {
                    // Without a stored user, nothing changes and the login screen opens instead.
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Left empty so a parent's selection is not pushed to the children, which would overwrite the
     * counter's liked state.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    @Override
    public void setAdapter(MultiAdapter adapter) {
        mParentAdapter = adapter;
    }

    @Override
    public void setContent(int position, Article data) {
        mDataPosition = position;

        setContentInternal(data);

        // Drops a lookup still pending from an earlier bind, so only the latest article is looked
        // up, after setContent returns.
        removeCallbacks(mFromCache);
        postDelayed(mFromCache, 10);
    }

    /**
     * Shared by binding, the local toggle and cache or network results, so it must only update the
     * views, mData and mId.
     */
    private void setContentInternal(Article data) {
        mData = data;
        mId = data.getId();

        mTitleView.setText(data.getTitle());
        mFavouriteView.setCount(data.getFavCount());
        mFavouriteView.setSelected(data.getLiked());

        // Picasso loads the cover asynchronously, and a new load into the same ImageView replaces
        // one still pending from an earlier bind.
        Picasso.with(getContext()).load(data.getImageUri()).into(mCoverView);
    }

    private final Runnable mFromCache = new Runnable() {
        @Override
        public void run() {
            // Reads mId when it runs, so it always looks up the article bound last.
            getSpiceHub().getJacksonSpiceManager().getFromCache(Article.class, ArticleRequest.createCacheKey(mId), DurationInMillis.ONE_DAY, ArticleItemView.this);
        }
    };

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(Article metadata) {
        if (metadata != null) {
            // Only a result equal to mData, by Article.equals, is applied; a result for a previous
            // bind is dropped.
            if (metadata.equals(mData)) {
                setContentInternal(metadata);
            }
        } else {
            // A null result means nothing usable came back. A paginating adapter is asked to
            // reload this row by its position.
            if (mParentAdapter instanceof PaginationAdapter) {
                ((PaginationAdapter) mParentAdapter).requestItemUpdate(mDataPosition);
            }
        }
    }
}
