/*
 * Shows product collections from ProductCollectionAdapter in a paginated scrolling list; tapping
 * one logs an analytics event and opens ProductCollectionActivity for it. Loading further pages
 * and refreshing on resume happen only when a User is stored under "USER_STORE_KEY", and without
 * one onResume empties the list. Scroll and overlay callbacks move the empty-state message so it
 * stays below the overlay, the same way ProductCollectionFragment does.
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

import com.cytavel.gifttalk.ProductCollectionActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductCollectionAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.octo.android.robospice.request.SpiceRequest;

import org.springframework.web.client.HttpClientErrorException;

public class ProductCollectionListFragment extends
    ScrollablePaginationListFragment<ProductCollection, ProductCollections> implements AdapterView.OnItemClickListener {

    /**
     * Empty-state message found in onViewCreated; setEmptyViewPosition writes its top margin, so
     * onViewCreated must run before the scroll callbacks.
     */
    private View mEmptyMessageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ListView
        getListView().setAdapter(getAdapter());
        getListView().setOnItemClickListener(this);

        // Empty
        mEmptyMessageView = view.findViewById(R.id.container_empty);

        ((SimpleMessageView) mEmptyMessageView).setMessage(R.string.holder_note_empty_product_favourite);

        // Registers the empty message with ContainerHost as the adapter's empty view.
        ContainerHost.take(mEmptyMessageView)
            .setEmptyView(getAdapter());
    }

    @Override
    public SpiceListAdapter<ProductCollection, ProductCollections> createAdapter() {
        // This adapter is built from the activity and spice hub alone, with no collection id.
        return new ProductCollectionAdapter(getActivity(), getSpiceHub());
    }

    @Override
    public void requestListMore() {
        // Without a stored user, requests for more pages are dropped, so scrolling to the end
        // loads nothing.
        User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
        if(user != null) {
            super.requestListMore();
        }
    }

    @Override
    public void requestListRefresh() {
        super.requestListRefresh();

        // Visible positions count header views while the adapter's positions do not; with one
        // header and first visible position 3, item 2 is updated.
        int headers = ((ListView)getListView()).getHeaderViewsCount();
        getPaginationAdapter().requestItemUpdate(getListView().getFirstVisiblePosition() - headers);
        getPaginationAdapter().requestItemUpdate(getListView().getLastVisiblePosition() - headers);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored user triggers a reload; otherwise the source is cleared and the adapter
        // notified, so no earlier collections remain visible.
        User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
        if(user != null) {
            requestListRefresh();
        } else {
            getPaginationAdapter().getSource().clear();
            getPaginationAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = getListView().getAdapter().getItem(position);

        // Headers and other rows that are not a ProductCollection are ignored; only a collection
        // logs "user_favourited_gift_view" before its activity starts.
        if (item instanceof ProductCollection) {
            AnalyticsManager.getInstance(getActivity()).putEvent("user", "user_favourited_gift_view", AnalyticsManager.DEFAULT);
            startActivity(ProductCollectionActivity.createIntent(getActivity(), (ProductCollection)item));
        }
    }

    @Override
    public void onLoadingCompleted(ProductCollections data, SpiceRequest<ProductCollections> request, Object cacheKey, Object state) {
        // Adds nothing to the base class behaviour.
        super.onLoadingCompleted(data, request, cacheKey, state);
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<ProductCollections> request, Object cacheKey, Object state) {
        super.onLoadingException(e, request, cacheKey, state);
        // The network toast is skipped when the cause is an HTTP 4xx client error.
        if (!(e.getCause() instanceof HttpClientErrorException)) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    // Moves the empty view's top margin so it stays below the overlay while scrolling.
    private void setEmptyViewPosition(int scroll) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams();
        // Clamped at zero: overlay 150 with scroll 200 gives -50, which becomes a margin of 0.
        layoutParams.topMargin = Math.max(0, scroll);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int scroll) {
        super.setScrollTop(scroll);
        // Margin is overlay height minus scroll: overlay 150 and scroll 40 give 110.
        setEmptyViewPosition(getOverlayHeight() - scroll);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        super.onScrollChanged(scrollX, scrollY);
        setEmptyViewPosition(getOverlayHeight() - scrollY);
    }

    @Override
    public void setOverlayHeight(int overlayHeight) {
        super.setOverlayHeight(overlayHeight);
        // A new overlay height is used as the margin directly, with no scroll subtracted.
        setEmptyViewPosition(overlayHeight);
    }
}
