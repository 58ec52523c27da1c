/*
 * Shows a pull-to-refresh grid of products that can be filtered and sorted, and opens a product
 * page when an item is tapped. Without a subcategory, the screen loads filter channels for the
 * selection bar and queries the search endpoint. With one, it hides the bar and queries that
 * category's endpoint. Every request merges the inherited paging parameters with mOtherParams,
 * which holds the filter keys and the sort key. The shared PAGE counter drives paging: filter and
 * sort changes reset it to 0, scrolling to the bottom increments it, and a failed request rolls it
 * back.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Item;
import com.cytavel.gifttalk.bean.Items;
import com.cytavel.gifttalk.bean.Subcategories;
import com.cytavel.gifttalk.bean.search.SearchChannel;
import com.cytavel.gifttalk.bean.search.SearchChannels;
import com.cytavel.gifttalk.bean.search.SearchChannelsWrapper;
import com.cytavel.gifttalk.network.CategoryRequest;
import com.cytavel.gifttalk.network.SearchRequest;
import com.cytavel.gifttalk.popup.ChooseGiftPopup;
import com.cytavel.gifttalk.popup.DropdownMenuPopup;
import com.cytavel.gifttalk.util.FastDoubleClickUtil;
import com.cytavel.gifttalk.view.GiftSelectionView;
import com.cytavel.gifttalk.view.LoadingViewFactory;
import com.cytavel.gifttalk.view.ProductItemView;
import com.cytavel.gifttalk.view.SimpleMessageView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AmazingActivity extends RetrofitBaseActivity implements View.OnClickListener, GiftSelectionView.OnItemClickListener, ChooseGiftPopup.OnItemSelectListener, ChooseGiftPopup.OnDismissListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private GiftSelectionView mSelectionView;
    private PullToRefreshGridView mGridView;
    private ContentAdapter mAdapter;
    private ChooseGiftPopup chooseGiftPopup;
    /**
     * mCurrentChooseIndex is the selection-bar tab whose channel popup was last opened, and
     * onItemSelect writes into that tab's group. mCurrentSortIndex is the row of the sort_options
     * array that was last picked.
     */
    private int mCurrentChooseIndex = 0, mCurrentSortIndex = 0;
    private RelativeLayout mDataView;
    private View mLoadingView;
    private List<SearchChannels> mChannelsGroup = new ArrayList<SearchChannels>();
    private Subcategories mSubcategry;
    private List<Item> mContentData = new ArrayList<Item>();
    private SimpleMessageView mEmptyView;
    /**
     * Filter values sent with every item request, keyed by each channel group's key plus an
     * optional "sort" key. handleSearchChannels seeds each group key with an empty string.
     */
    private Map<String, String> mOtherParams = new HashMap<String, String>();
    /**
     * Set while a next-page request is in flight so that onScroll does not fire another one. Both
     * callbacks clear it.
     */
    private boolean bLoadMore;
    
    
    public static Intent createIntent(Context context) {
        return new Intent(context, AmazingActivity.class);
    }
    
    /**
     * The extra key "subcategry" must match the key read back in onCreate. Leaving it out gives
     * the unfiltered search mode.
     */
    public static Intent createIntent(Context context, Subcategories subcategory){
        Intent intent = new Intent(context, AmazingActivity.class);
        intent.putExtra("subcategry", subcategory);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amazing);
        initView();
        
        // Read after initView and before initData, because initData and requestItems branch on
        // whether this is null.
        mSubcategry = getIntent().getParcelableExtra("subcategry");
        if(mSubcategry == null){
            getYaActionBar().setTitle("挑选礼物");
        }else {
            getYaActionBar().setTitle(mSubcategry.getName());
            //子分类没有筛选渠道
            mSelectionView.setVisibility(View.GONE);
        }
        initData();
    }

    private void initView() {
        mDataView = (RelativeLayout) findViewById(R.id.rl_content);
        mSelectionView = (GiftSelectionView) findViewById(R.id.gift_selection_view);
        // Tab clicks stay disabled until the channel list has arrived. requestSearchChannels
        // attaches the listener in its success callback.
        mSelectionView.setOnItemClickListener(null);
        mGridView = (PullToRefreshGridView) findViewById(R.id.list_content);
        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter copies the list into its own storage, so later changes to mContentData only
        // show after resetData is called.
        mAdapter = new ContentAdapter(mContentData);
        mGridView.getRefreshableView().setAdapter(mAdapter);
        mGridView.getRefreshableView().setOnScrollListener(this);
        mGridView.getRefreshableView().setOnItemClickListener(this);
        
        mEmptyView = (SimpleMessageView) findViewById(R.id.container_empty);
        
        // The loading view is added on top of the content layout and is hidden by whichever
        // request callback finishes.
        mLoadingView = LoadingViewFactory.create(2).addView(this, mDataView);
    }

    /**
     * The channel request and the first page request run in parallel. The channels only feed the
     * selection bar and add filter keys, so the first page is fetched without them.
     */
    public void initData() {
        if(mSubcategry == null){
            requestSearchChannels();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        requestItems(false);
    }
    
    private void requestSearchChannels() {
        createApi(SearchRequest.class).requestSearchOptions(new Callback<ApiObject<SearchChannelsWrapper>>() {
            @Override
            public void success(ApiObject<SearchChannelsWrapper> searchChannelsWrapperApiObject, Response response) {
                List<SearchChannels> dataList = searchChannelsWrapperApiObject.data.getSearchChannels();
                handleSearchChannels(dataList);
                mSelectionView.setOnItemClickListener(AmazingActivity.this);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * For each channel group, registers its key with an empty value in mOtherParams. It then
     * inserts a selected default channel at position 0, with a name but no key. The list is given
     * to the selection view before the loop and mutated in place afterward.
     */
    private void handleSearchChannels(List<SearchChannels> dataList) {
        mChannelsGroup = dataList;
        mSelectionView.setData(mChannelsGroup);
        for (int i = 0; i < dataList.size(); i++) {
            mOtherParams.put(dataList.get(i).getKey(), "");
            SearchChannel defaultChannel = new SearchChannel();
            defaultChannel.setName("全部");
            defaultChannel.setSelect(true);
            dataList.get(i).getChannels().add(0, defaultChannel);
        }
    }
    
    /**
     * A null subcategory goes to the search endpoint, and a non-null one goes to the category
     * endpoint with its id. When toTop is true, the grid scrolls back to the first row on success.
     */
    private void requestItems(final boolean toTop) {
        if (mSubcategry == null) {
            requestDefaultItems(toTop);
        } else {
            requestSearchItems(toTop);
        }
    }

    private void requestDefaultItems(final boolean toTop) {
        createApi(SearchRequest.class).requestSearchDefaultItems(parseParams(mOtherParams), new Callback<ApiObject<Items>>() {
            @Override
            public void success(ApiObject<Items> itemsApiObject, Response response) {
                List<Item> dataList = itemsApiObject.getData().getItems();
                // Page 0 replaces the whole list. Later pages first drop entries equal to incoming
                // ones, so an item returned again is moved to the end rather than shown twice.
                if (PAGE == 0) {
                    mContentData.clear();
                } else {
                    mContentData.removeAll(dataList);
                }
                mContentData.addAll(dataList);
                mAdapter.resetData(mContentData);
                if (toTop) {
                    mGridView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
                }
                judgeEmptyView();
                bLoadMore = false;
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                bLoadMore = false;
                // Rolls the page back so that the next scroll to the bottom asks for the same page
                // again. For example, a failed request for page 3 leaves PAGE at 2, and the next
                // trigger requests 3.
                if (PAGE > 0) {
                    PAGE--;
                }
                judgeEmptyView();
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirrors requestDefaultItems with the same list merge, rollback and flag handling. The
     * differences are the category endpoint and the subcategory id passed along with the merged
     * parameters.
     */
    private void requestSearchItems(final boolean toTop) {
        Map<String,String> params = parseParams(mOtherParams);
        createApi(CategoryRequest.class).requestProductCategories(mSubcategry.getId(), params, new Callback<ApiObject<Items>>() {
            @Override
            public void success(ApiObject<Items> itemsApiObject, Response response) {
                List<Item> dataList = itemsApiObject.getData().getItems();
                if (PAGE == 0) {
                    mContentData.clear();
                } else {
                    mContentData.removeAll(dataList);
                }
                mContentData.addAll(dataList);
                mAdapter.resetData(mContentData);
                if (toTop) {
                    mGridView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
                }
                judgeEmptyView();
                bLoadMore = false;
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                bLoadMore = false;
                if (PAGE > 0) {
                    PAGE--;
                }
                judgeEmptyView();
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Starts from the inherited paging parameters and overlays every filter entry. If a key
     * appears in both, the filter value wins.
     */
    private Map<String,String> parseParams(Map<String, String> otherParams){
        Map<String, String> params = getParametersByPaging();
        for(Map.Entry<String,String> entry : otherParams.entrySet()){
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * Runs after both success and failure. A failed first load with no prior data therefore shows
     * the empty view rather than a blank grid.
     */
    private void judgeEmptyView() {
        if(mContentData == null||mContentData.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onPopulateLeftAreaItems(LinearLayout root) {
        View view = View.inflate(this, R.layout.activity_ya_action_bar_left, root);
        TextView titleView = (TextView) view.findViewById(R.id.tv_left_title);
        titleView.setText(getString(R.string.tab_explore));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {
        super.onPopulateRightAreaItems(root);
        View viewRight = View.inflate(this, R.layout.activity_ya_action_bar_right, root);
        View sortView = viewRight.findViewById(R.id.iv_sort);
        sortView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_sort:
                // The chosen index selects a string from the sort_options resource array. An empty
                // string removes the sort key so that the server default applies. Any change
                // restarts at page 0 and scrolls to the top.
                DropdownMenuPopup sortWrapper = DropdownMenuPopup.createForSort(this, new DropdownMenuPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int index) {
                        mCurrentSortIndex = index;
                        String sort = getResources().getStringArray(R.array.sort_options)[index];
                        if(TextUtils.isEmpty(sort)){
                            mOtherParams.remove("sort");
                        }else {
                            mOtherParams.put("sort", sort);
                        }
                        PAGE = 0;
                        mLoadingView.setVisibility(View.VISIBLE);
                        requestItems(true);
                    }
                },mCurrentSortIndex);
                sortWrapper.show(v);
                break;
        }
    }

    @Override
    public void onItemClick(int index) {
        // Taps that FastDoubleClickUtil reports as a rapid repeat are ignored.
        if(!FastDoubleClickUtil.isFastDoubleClick()){
            // Tapping the open tab again closes its popup. Tapping another tab collapses the
            // previous one and fills the same popup with the new group's channels, creating and
            // showing the popup only if none exists. The size check guards indexes beyond the
            // loaded groups.
            if(index == mCurrentChooseIndex && chooseGiftPopup != null){
                chooseGiftPopup.removeSelf();
            }else {
                mSelectionView.onShrinkDropChannels(mCurrentChooseIndex);
                mCurrentChooseIndex = index;
                if (mChannelsGroup != null && mChannelsGroup.size() > index) {
                    SearchChannels datas = mChannelsGroup.get(index);
                    if (chooseGiftPopup == null) {
                        chooseGiftPopup = new ChooseGiftPopup(this, mDataView);
                        chooseGiftPopup.setOnItemSelectListener(this);
                        chooseGiftPopup.setOnDismissListener(this);
                        chooseGiftPopup.showSelf();
                    }
                    chooseGiftPopup.initData(datas.getChannels());
                    mSelectionView.onShowDropChannels(mCurrentChooseIndex);
                }
            }
        }
    }

    @Override
    public void onItemSelect(SearchChannel channel) {
        PAGE = 0;
        SearchChannels datas = mChannelsGroup.get(mCurrentChooseIndex);
        mOtherParams.put(datas.getKey(), channel.getKey());
        mLoadingView.setVisibility(View.VISIBLE);
        requestItems(true);
        mSelectionView.setContent(mCurrentChooseIndex, channel.getName());
        chooseGiftPopup.removeSelf();
    }

    /**
     * Clearing the reference makes the next tab click build and show a fresh popup instead of
     * reusing a dismissed one.
     */
    @Override
    public void onDismiss() {
        chooseGiftPopup = null;
        mSelectionView.onShrinkDropChannels(mCurrentChooseIndex);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Triggers a next-page load when the last visible row reaches the end of the data. For
     * example, first=4, visible=6 and total=10 gives 10>=10, so PAGE is incremented and loaded. A
     * total of zero is skipped, so an empty grid never starts paging before the first page
     * arrives.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (totalItemCount != 0) {
            if ((lastInScreen >= totalItemCount) && !bLoadMore) {
                PAGE++;
                requestItems(false);
                bLoadMore = true;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the AdapterView rather than directly from the list, and passes the
        // item's id to ProductActivity.
        Item item = (Item) parent.getItemAtPosition(position);
        startActivity(ProductActivity.createIntent(AmazingActivity.this,item.getId()));
    }

    /**
     * Holds its own copy of the items. resetData is the only way to refresh it, and it both
     * replaces the contents and notifies the grid.
     */
    class ContentAdapter extends BaseAdapter {
        private List<Item> mContentData = new ArrayList<Item>();

        public ContentAdapter(List<Item> datas) {
            mContentData.addAll(datas);
        }

        @Override
        public int getCount() {
            return mContentData.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids here, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are. The root of list_item_product must be a
            // ProductItemView for the cast below to work.
            if (convertView == null) {
                convertView = View.inflate(AmazingActivity.this, R.layout.list_item_product, null);
            }
            ((ProductItemView) convertView).setContent(mContentData.get(position));
            return convertView;
        }

        public void resetData(List<Item> datas) {
            mContentData.clear();
            mContentData.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
