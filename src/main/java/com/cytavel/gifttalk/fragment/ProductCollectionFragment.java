/*
 * Shows the products of one collection, identified by the id given to create, in a paginated
 * scrolling list with an edit mode for removing items. setEdit flips mIsEditing and redraws the
 * rows. The adapter's setViewData then shows each row's remove button and starts the earthquake
 * animation. A tap on the button sends a delete request, and its success calls requestListRefresh.
 * onResume reloads only when a User is stored and otherwise empties the list, while the scroll and
 * overlay callbacks keep the empty-state message's top margin below the overlay.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductListInProductCollectionAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.net.user.ProductCollectionItemDeleteRequest;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.springframework.web.client.HttpClientErrorException;

public class ProductCollectionFragment extends
    ScrollablePaginationListFragment<Product, Products> implements AdapterView.OnItemClickListener {

    /**
     * Empty-state message, found in onViewCreated; setEmptyViewPosition writes its margin, so the
     * scroll and overlay callbacks need onViewCreated to have run first.
     */
    private View mEmptyMessageView;

    // edit
    private boolean mIsEditing;


    /**
     * The collection id is stored in the arguments under ARG_ID, and createAdapter reads it back
     * under that key to build the adapter.
     */
    public static Fragment create(String id) {
        Fragment fragment = new ProductCollectionFragment();

        Bundle arg = new Bundle();
        arg.putString(ARG_ID, id);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saves this value under the "gift_category" key in GlobPre storage before the list is
        // wired up.
        GlobPre.getIns(getActivity()).saveObjectToStorage("gift_category", "gift_favourite_view");

        // ListView
        getListView().setAdapter(getAdapter());
        // Taps go to onItemClick, which opens a product only outside edit mode.
        getListView().setOnItemClickListener(this);

        // Empty
        mEmptyMessageView = view.findViewById(R.id.container_empty);

        ((SimpleMessageView) mEmptyMessageView).setDrawable(R.drawable.ic_holder_favourite);
        ((SimpleMessageView) mEmptyMessageView).setMessage(R.string.holder_note_empty_product_favourite);

        // Registers the empty message with ContainerHost as the adapter's empty view.
        ContainerHost.take(mEmptyMessageView)
            .setEmptyView(getAdapter());
    }

    @Override
    public SpiceListAdapter<Product, Products> createAdapter() {
        // The adapter is built with the collection id from the arguments; setViewData is
        // overridden so every bind reflects the current mIsEditing value.
        return new ProductListInProductCollectionAdapter(getActivity(), getSpiceHub(), getArguments().getString(ARG_ID)) {
            @Override
            public void setViewData(final View view, int position, Object item) {
                super.setViewData(view, position, item);

                View actionRemove = view.findViewById(R.id.action_remove);

                // Rows with no action_remove view, or items that are not Products, fall to the
                // else branch and get no remove button.
                if (mIsEditing && actionRemove != null && item instanceof Product) {
                    actionRemove.setVisibility(View.VISIBLE);
                    final Product product = (Product) item;

                    actionRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete request takes the collection id from the fragment's
                            // arguments under UseModel.ARG_ID and the Product captured for this
                            // row.
                            getSpiceHub().getJacksonSpiceManager().execute(new ProductCollectionItemDeleteRequest(ProductCollectionFragment.this.getArguments().getString(UseModel.ARG_ID), product),
                                new RequestListener() {
                                    @Override
                                    public void onRequestFailure(SpiceException spiceException) {
                                        Toast.makeText(ProductCollectionFragment.this.getActivity(), R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onRequestSuccess(Object o) {
                                        Toast.makeText(ProductCollectionFragment.this.getActivity(), R.string.toast_product_remove_from_product_collection, Toast.LENGTH_SHORT).show();

                                        // Stops the row's animation before the reload; setViewData
                                        // restarts it on rebind if edit mode is still on.
                                        view.clearAnimation();
                                        ProductCollectionFragment.this.requestListRefresh();
                                    }
                                }
                            );
                        }
                    });

                    // The loaded animation is cached in the button's tag, so a recycled row reuses
                    // it instead of loading it on every bind.
                    Animation animation = (Animation) actionRemove.getTag();
                    if (animation == null) {
                        animation = AnimationUtils.loadAnimation(ProductCollectionFragment.this.getActivity(), R.anim.earthquake);
                        actionRemove.setTag(animation);
                    }
                    view.startAnimation(animation);
                } else {
                    // A recycled row that was animated in edit mode has its button hidden and its
                    // animation cleared here.
                    if (actionRemove != null) {
                        actionRemove.setVisibility(View.GONE);
                        view.clearAnimation();
                    }
                }
            }
        };
    }


    @Override
    public void requestListRefresh() {
        super.requestListRefresh();

        // After the base refresh, the first and last visible positions are also asked to update;
        // no header count is subtracted here, unlike ProductCollectionListFragment.
        getPaginationAdapter().requestItemUpdate(getListView().getFirstVisiblePosition());
        getPaginationAdapter().requestItemUpdate(getListView().getLastVisiblePosition());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A User stored under "USER_STORE_KEY" decides between reloading and emptying; without one
        // the source is cleared and the adapter notified, so no earlier products stay on screen.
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

        // In edit mode taps do nothing; outside it only Product items open ProductActivity with
        // their id.
        if (!getEdit()) {
            if (item instanceof Product) {
                startActivity(ProductActivity.createIntent(getActivity(), ((Product)item).getId()));
            }
        }

    }

    @Override
    public void onLoadingCompleted(Products data, SpiceRequest<Products> request, Object cacheKey, Object state) {
        super.onLoadingCompleted(data, request, cacheKey, state);

        // If the loaded list is empty, edit mode is switched off, since setEdit(true) refuses an
        // empty list and no row would be left to remove.
        if (getPaginationAdapter().getSource().isEmpty()) {
            setEdit(false);
        }
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<Products> request, Object cacheKey, Object state) {
        super.onLoadingException(e, request, cacheKey, state);
        // The network toast appears only when the cause is not an HTTP 4xx client error; for those
        // no toast is shown here.
        if (!(e.getCause() instanceof HttpClientErrorException)) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    // Moves the empty view's top margin so it stays below the overlay while scrolling.
    private void setEmptyViewPosition(int scroll) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams();
        // Clamped at zero: with overlay 200 and scroll 250, 200 - 250 = -50 becomes 0, so the
        // margin is never negative.
        layoutParams.topMargin = Math.max(0, scroll);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int scroll) {
        super.setScrollTop(scroll);
        // Margin is overlay height minus scroll: overlay 200 and scroll 80 give a top margin of
        // 120.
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
        // A new overlay height becomes the margin directly, with no scroll subtracted.
        setEmptyViewPosition(overlayHeight);
    }

    public void setEdit(boolean isEdit) {
        // Entering edit mode on an empty list is refused with a toast and mIsEditing keeps its
        // value; leaving edit mode is not checked here.
        if (isEdit && getPaginationAdapter().getSource().isEmpty()) {
            Toast.makeText(getActivity(), R.string.error_empty_product_collection, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a real change redraws the rows and invalidates the right side of the action bar, so
        // repeated calls with the same value do nothing.
        if (mIsEditing != isEdit) {
            mIsEditing = isEdit;

            getAdapter().notifyDataSetChanged();
            invalidateYaActionBarRight();
        }
    }

    public boolean getEdit() {
        return mIsEditing;
    }
}
