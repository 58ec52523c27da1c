/*
 * Lists the favourite articles in a paginated, scroll-aware list, using the base class's adapter
 * and paging. Each resume refreshes the list when a user object is stored and otherwise empties
 * it; paging further is also skipped without a stored user. An empty-state message view is tied to
 * the adapter and moved down to sit below the overlay, using the overlay height minus the current
 * scroll. Tapping an article logs an analytics event and opens the article.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.FavouriteArticleAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.octo.android.robospice.request.SpiceRequest;

import org.springframework.web.client.HttpClientErrorException;

public class FavouriteArticleListFragment extends ScrollablePaginationListFragment<Article, Articles>
        implements AdapterView.OnItemClickListener {

    private View mEmptyMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The base class supplies the adapter built by createAdapter.
        getListView().setAdapter(getAdapter());
        getListView().setOnItemClickListener(this);

        mEmptyMessageView = view.findViewById(R.id.container_empty);
        ((SimpleMessageView) mEmptyMessageView).setMessage(R.string.holder_note_empty_article_favourite);
        ContainerHost.take(mEmptyMessageView).setEmptyView(getAdapter());
        GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_favourite_view");

    }

    @Override
    public SpiceListAdapter<Article, Articles> createAdapter() {
        return new FavouriteArticleAdapter(getActivity(), getSpiceHub());
    }

    /**
     * Further pages load only when a user object is stored under USER_STORE_KEY.
     */
    @Override
    public void requestListMore() {
        User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
        if (user != null) {
            super.requestListMore();
        }
    }

    @Override
    public void requestListRefresh() {
        super.requestListRefresh();
        // List positions include header rows, so the header count is subtracted to get adapter
        // indices: first visible 3 with 1 header asks to update item 2.
        int headers = ((ListView) getListView()).getHeaderViewsCount();
        getPaginationAdapter().requestItemUpdate(getListView().getFirstVisiblePosition() - headers);
        getPaginationAdapter().requestItemUpdate(getListView().getLastVisiblePosition() - headers);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
        if (user != null) {
            requestListRefresh();
        } else {
            // With no stored user, the loaded articles are dropped and the list notified, so no
            // earlier favourites remain on screen.
            getPaginationAdapter().getSource().clear();
            getPaginationAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own adapter is indexed by list position including headers; header rows are
        // not Article, so tapping one does nothing.
        Object data = getListView().getAdapter().getItem(position);
        if (data instanceof Article) {
            AnalyticsManager.getInstance(getActivity()).putEvent("user",
                    "user_favourited_post_view", AnalyticsManager.DEFAULT);
            startActivity(ArticleActivity.createIntent(getActivity(), (Article) data));
        }
    }


    @Override
    public void onLoadingCompleted(Articles result, SpiceRequest<Articles> request, Object cacheKey,
                                   Object state) {
        super.onLoadingCompleted(result, request, cacheKey, state);
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<Articles> request, Object cacheKey,
                                   Object state) {
        super.onLoadingException(e, request, cacheKey, state);
        // The network toast is skipped when the cause is Spring's HttpClientErrorException, a 4xx
        // response.
        if (!(e.getCause() instanceof HttpClientErrorException)) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clamped at 0: with overlay 200 and scroll 250 the margin is 0, not -50.
     */
    private void setEmptyViewPosition(int top) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams();
        params.topMargin = Math.max(0, top);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int y) {
        super.setScrollTop(y);
        // Each of these hooks moves the empty view, so it follows the scroll and any overlay
        // height change.
        setEmptyViewPosition(getOverlayHeight() - y);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        setEmptyViewPosition(getOverlayHeight() - t);
    }

    @Override
    public void setOverlayHeight(int height) {
        super.setOverlayHeight(height);
        setEmptyViewPosition(height);
    }
}
