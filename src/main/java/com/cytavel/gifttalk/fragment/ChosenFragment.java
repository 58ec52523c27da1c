/*
 * Shows a staggered grid of chosen gift items, loads it page by page through a Retrofit request,
 * and opens a product screen when an item is tapped. A request is sent when the view is first
 * created, on pull-to-refresh, when scrolling reaches the end, and when the registered receiver
 * reports an identity change; each path sets PAGE before the request is built. The nested callback
 * keeps only wrappers of type "item", adds the new ones to the shared mItemsList, and then either
 * creates the adapter or tells it to refresh. bLoadMore stops scrolling from sending a second page
 * request until the callback clears the flag.
 */
package com.cytavel.gifttalk.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ChosenAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Item;
import com.cytavel.gifttalk.bean.ItemWrapper;
import com.cytavel.gifttalk.bean.ItemWrappers;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ItemsRequest;
import com.cytavel.gifttalk.receiver.IdentifyChangedReceiver;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.view.LoadingViewFactory;
import com.cytavel.gifttalk.view.gridview.StaggeredGridView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChosenFragment extends RetrofitBaseFragment implements
        PullToRefreshBase.OnRefreshListener<StaggeredGridView>, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,IdentifyChangedReceiver.OnIdentifyChangedListener {
    public static final String TAG = ChosenFragment.class.getSimpleName();
    /**
     * This key, together with the files directory, is passed to OnlineParamsUtil to look up the
     * action bar title.
     */
    public final String ACTION_BAR_TITLE = "tab_two_actionbar_title";
    private ChosenAdapter mAdapter;
    private PullToRefreshStaggeredGridView mStaggeredView;
    private List<Item> mItemsList;
    private View mLoadingView;
    /**
     * This is true while a scroll-triggered page request is in flight, and it is reset by both
     * success and failure.
     */
    private boolean bLoadMore = false;
    private IdentifyChangedReceiver mIdentifyChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdentifyChangedReceiver = new IdentifyChangedReceiver(this);
        // The receiver only gets broadcasts sent with this exact action string. It is registered
        // here and unregistered in onDestroy, once per fragment instance.
        IntentFilter intentFilter = new IntentFilter("com.cytavel.gifttalk.intent.identity_changed");
        getActivity().registerReceiver(mIdentifyChangedReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chosen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(
                OnlineParamsUtil.get(getActivity().getFilesDir().toString(), ACTION_BAR_TITLE),R.string.tab_product);
        // The grid is added at child index 0, so it is drawn beneath the other children of the
        // root, such as the loading view.
        mStaggeredView = new PullToRefreshStaggeredGridView(getActivity());
        mStaggeredView.getRefreshableView().setItemMargin(
                getResources().getDimensionPixelSize(R.dimen.chosen_item_margin));
        ((ViewGroup) view).addView(mStaggeredView, 0);
        mLoadingView = LoadingViewFactory.create(2).addView(
                getActivity(), (ViewGroup) view.findViewById(R.id.parent));
        // If items and the adapter survive from an earlier view, they are reattached without a new
        // request.
        if (mItemsList !=null&&mItemsList.size()>0&& mAdapter !=null){
            mStaggeredView.getRefreshableView().setAdapter(mAdapter);
        }else{
            mLoadingView.setVisibility(View.VISIBLE);
            createApi(ItemsRequest.class).requestChosenItemsWithoutType(getParameters(),
                    new ChosenItemsCallBack(this));
        }
        mStaggeredView.setOnRefreshListener(this);
        mStaggeredView.getRefreshableView().setOnScrollListener(this);
        mStaggeredView.getRefreshableView().setOnItemClickListener(this);
        GlobPre.getIns(getActivity()).saveObjectToStorage("gift_category", "gift_hot_view");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mItemsList!=null){
            // The position indexes mItemsList directly.
            startActivity(ProductActivity.createIntent(getActivity(), mItemsList.get(position).getId()));
        }
    }

    @Override
    public void onIdentifyChanged() {
        // On an identity change the list is cleared in place, not replaced, so the adapter that
        // was built with it sees it empty, and the load starts again from page 0.
        mLoadingView.setVisibility(View.VISIBLE);
        PAGE = 0;
        if (mItemsList != null){
            mItemsList.clear();
        }
        createApi(ItemsRequest.class).requestChosenItemsWithoutType(getParameters(),
                new ChosenItemsCallBack(this));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // This is the index just past the last visible cell. For example, with first 10, visible 6
        // and total 16, the sum is 16, which is at least 16, so the next page is requested. A
        // total of 0 is skipped so that an empty grid does not trigger paging before the first
        // load.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (totalItemCount != 0 && (lastInScreen >= totalItemCount) && bLoadMore == false) {
            PAGE++;
            createApi(ItemsRequest.class).requestChosenItemsWithoutType(getParameters(),
                    new ChosenItemsCallBack(ChosenFragment.this));
            // The flag is set after the request is sent, and the callback clears it.
            bLoadMore = true;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        PAGE = 0;
        // Dropping both the list and the adapter makes the next success build a new list and a new
        // adapter and set it on the grid, so the old content is replaced.
        mItemsList = null;
        mAdapter = null;
        createApi(ItemsRequest.class).requestChosenItemsWithoutType(getParameters(),
                new ChosenItemsCallBack(this));
    }

    /**
     * Unwraps the wrappers whose type is "item" and drops all others; an empty input gives an
     * empty list.
     */
    private List<Item> releaseItemWrappers(List<ItemWrapper> datas) {
        List<Item> items = new ArrayList<Item>();
        for (ItemWrapper itemWrapper : datas) {
            if ("item".equals(itemWrapper.getType())) {
               items.add(itemWrapper.getData());
            }
        }
        return items;
    }

    class ChosenItemsCallBack extends FragmentCallBack<ApiObject<ItemWrappers>> {
        protected ChosenItemsCallBack(RetrofitBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void success(ApiObject<ItemWrappers> itemsApiObject, Response response) {
            if (mItemsList == null) {
                mItemsList = new ArrayList<Item>();
            }
            List<Item> items = releaseItemWrappers(itemsApiObject.getData().getItems());
            // Items already in the grid are removed from this page's list, using Item.equals, so
            // only new ones are added.
            items.removeAll(mItemsList);
            mItemsList.addAll(items);
            if (mAdapter == null) {
                mAdapter = new ChosenAdapter(mItemsList);
                mStaggeredView.getRefreshableView().setAdapter(
                        mAdapter);
            } else {
                // The existing adapter was constructed with mItemsList, so it is only told that
                // the data changed.
                mAdapter.notifyDataSetChanged();
            }
            mStaggeredView.onRefreshComplete();
            bLoadMore = false;
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            mStaggeredView.onRefreshComplete();
            bLoadMore = false;
            // PAGE steps back one unless it is 0, so the failed page is asked for again on the
            // next scroll.
            PAGE = PAGE == 0 ? PAGE : PAGE - 1;
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getScreenName() {
        return "gift_selection";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; the field is set to null after
        // unregistering.
        getActivity().unregisterReceiver(mIdentifyChangedReceiver);
        mIdentifyChangedReceiver = null;
    }

}
