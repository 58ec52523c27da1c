/*
 * Shows one channel's feed as a pull-to-refresh expandable list, with a header holding a looping
 * banner pager, its page indicator and a promotion bar. When the view is created it separately
 * fills or requests promotions, banners and the channel's items. Each Retrofit callback keeps its
 * result in a field, so a later view of the same fragment instance can reuse that result instead
 * of asking again. Channel items are merged across pages into one list and regrouped by creation
 * date into date keys and a date-to-items map that the adapter reads, with every group kept
 * expanded. Clicks on items, banners and promotions open article or topic screens, or go through
 * Router.
 */
package com.cytavel.gifttalk.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.BannerAdapter_new;
import com.cytavel.gifttalk.adapter.ExquisiteStrategyAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Banner;
import com.cytavel.gifttalk.bean.Banners;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.bean.ChannelItems;
import com.cytavel.gifttalk.bean.Promotion;
import com.cytavel.gifttalk.bean.Promotions;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.BannersRequest;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.network.PromotionsRequest;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.DateGroupUtil;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.Router;
import com.cytavel.gifttalk.view.LoadingViewFactory;
import com.cytavel.gifttalk.view.PromoBar;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshExpandableListView;
import com.cytavel.gifttalk.view.viewpager.CirclePageIndicator;
import com.cytavel.gifttalk.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 精选商品
 */
public class ExquisiteFragment extends RetrofitBaseFragment implements BannerAdapter_new.OnPageClickListener, PromoBar.OnClickedListener, ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, ExpandableListView.OnChildClickListener {

    /**
     * Type values compared with ChannelItem.getType() and Banner.getType() to choose the screen to
     * open; they are also case labels in onPageClicked's switch, which needs compile-time
     * constants.
     */
    public static final String COLLECTION = "collection";
    public static final String POST = "post";
    public static final String URL = "url";

    /**
     * Built in code rather than taken from the layout, then added into the list_content container
     * in onViewCreated.
     */
    private PullToRefreshExpandableListView expandListview;

    private ExquisiteStrategyAdapter mExquisiteStrategyAdapter;

    private LoopViewPager bannerPager;

    private PromoBar promoBar;

    private BannerAdapter_new bannerAdapter;

    private CirclePageIndicator indicator;

    /**
     * Date keys in group order. It is passed to the adapter's constructor once and afterwards
     * cleared and refilled in place, so later pages only notify the adapter.
     */
    private List<String> dateGroupList;

    /**
     * Maps each key in dateGroupList to that date's items; onChildClick finds a clicked child
     * through it.
     */
    private Map<String, List<ChannelItem>> itemsGroupList;

    /**
     * Every item loaded so far across pages, without repeats by equals. It stays null until the
     * first successful item response, which also creates the two grouping collections.
     */
    private List<ChannelItem> channelItems;

    /**
     * Starts as an empty list rather than null, so in requestBanner it is bannerAdapter being
     * non-null that shows banners were loaded.
     */
    private List<Banner> mBanners = new ArrayList<Banner>();

    private List<Promotion> promotions;

    /**
     * Overlay shown while the initial items request runs; both success and failure of any items
     * request hide it.
     */
    private View mLoadingView;

    private static String CHANNELID = "channelId";

    private String mChannelId;

    public static ExquisiteFragment newInstance(String channelId) {
        ExquisiteFragment fragment = new ExquisiteFragment();
        Bundle argument = new Bundle();
        argument.putString(CHANNELID, channelId);
        fragment.setArguments(argument);
        return fragment;
    }

    private String getChannelId() {
        Bundle argument = getArguments();
        mChannelId = argument.getString(CHANNELID);
        return mChannelId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_exquisite, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandListview = new PullToRefreshExpandableListView(getActivity());
        expandListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandListview.getRefreshableView().setDivider(null);
        expandListview.getRefreshableView().setGroupIndicator(null);
        ((ViewGroup) view.findViewById(R.id.list_content)).addView(expandListview);

        // The overlay is attached to the parent container and returned, so the item requests can
        // toggle its visibility.
        mLoadingView = LoadingViewFactory.create(2).addView(getActivity(), ((ViewGroup) view.findViewById(R.id.parent)));

        View headView = View.inflate(getActivity(), R.layout.view_exquisite_header, null);

        bannerPager = (LoopViewPager) headView.findViewById(R.id.header_banner);
        indicator = (CirclePageIndicator) headView.findViewById(R.id.banner_indicator);
        promoBar = (PromoBar) headView.findViewById(R.id.promo_bar);
        promoBar.setDelegate(this);

        // The banner pager and promotion bar live in this header, so they scroll with the list
        // rather than staying fixed.
        expandListview.getRefreshableView().addHeaderView(headView);

        expandListview.getRefreshableView().setOnGroupClickListener(this);
        expandListview.getRefreshableView().setOnChildClickListener(this);
        expandListview.setOnLastItemVisibleListener(this);
        expandListview.setOnRefreshListener(this);

        // The three requests are independent and their callbacks can arrive in any order; each
        // callback touches only its own views.
        requestPromo();

        requestBanner();

        requestChannelsItems();

        GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_post_view");
    }

    /**
     * If items and an adapter survive from an earlier view of this fragment, the adapter is
     * reattached to the new list and every group re-expanded, because expansion is held by the
     * list view. Otherwise the overlay shows and the current page is requested.
     */
    private void requestChannelsItems() {
        if (channelItems != null && mExquisiteStrategyAdapter != null) {
            expandListview.getRefreshableView().setAdapter(mExquisiteStrategyAdapter);
            for (int i = 0; i < dateGroupList.size(); i++) {
                expandListview.getRefreshableView().expandGroup(i);
            }
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
        }
    }

    /**
     * 活动
     */
    class PromotionsRequestCallback extends RetrofitBaseFragment.FragmentCallBack<ApiObject<Promotions>> {

        protected PromotionsRequestCallback(RetrofitBaseFragment retrofitBaseFragment) {
            super(retrofitBaseFragment);
        }

        @Override
        public void success(ApiObject<Promotions> promotionsApiObject, Response response) {
            // Kept so requestPromo and onClick can reuse it; a null or empty list hides the bar
            // instead of showing it empty.
            promotions = promotionsApiObject.getData().getPromotions();
            if (promotions != null && promotions.size() > 0) {
                promoBar.setDataSource(promotions);
            } else {
                promoBar.setVisibility(View.GONE);
            }
        }

        /**
         * Failure is ignored: the bar keeps what it showed and promotions keeps its previous
         * value.
         */
        @Override
        public void failure(RetrofitError error) {
        }
    }

    /**
     * Reuses cached promotions when there is at least one; otherwise requests them with the
     * identity parameters.
     */
    private void requestPromo() {
        if (promotions != null && promotions.size() > 0) {
            promoBar.setDataSource(promotions);
        } else {
            createApi(PromotionsRequest.class).requestPromotions(getParametersByIdentity(), new PromotionsRequestCallback(this));
        }
    }

    /**
     * 广告页
     */
    class BannersCallback extends RetrofitBaseFragment.FragmentCallBack<ApiObject<Banners>> {

        protected BannersCallback(RetrofitBaseFragment retrofitBaseFragment) {
            super(retrofitBaseFragment);
        }

        @Override
        public void success(ApiObject<Banners> bannersApiObject, Response response) {
            // The pager gets its adapter before indicator.setViewPager, because the indicator
            // reads the pager's adapter when it is bound.
            mBanners = bannersApiObject.getData().getBanners();
            bannerAdapter = new BannerAdapter_new(mBanners);
            bannerPager.setAdapter(bannerAdapter);
            indicator.setViewPager(bannerPager);
            bannerAdapter.setOnPageClickListener(ExquisiteFragment.this);
        }

        @Override
        public void failure(RetrofitError error) {
            // Only logs the error. If bannerAdapter is still null, the next view creation requests
            // the banners again.
            CommonLog.e("request banner     failure============== call" + error.getMessage());
        }
    }

    /**
     * After an earlier success, the same adapter is attached to this view's new pager and
     * indicator, and the click listener is set again.
     */
    private void requestBanner() {
        if (mBanners != null && bannerAdapter != null) {
            bannerPager.setAdapter(bannerAdapter);
            indicator.setViewPager(bannerPager);
            bannerAdapter.setOnPageClickListener(this);
        } else {
            createApi(BannersRequest.class).requestBanners(new BannersCallback(this));
        }
    }

    /**
     * GroupView 点击监听
     */
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // 点击不做操作  设置不能收缩子目录
        return true;
    }

    /**
     * Advances the page counter before the parameters are built. The failure callback steps it
     * back, so a failed page is asked for again the next time the end is reached.
     */
    @Override
    public void onLastItemVisible() {
        PAGE++;
        createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> pullToRefreshBase) {
        // Refresh restarts at page 0 and empties channelItems, so the callback rebuilds the groups
        // from the fresh first page alone.
        PAGE = 0;
        if (channelItems != null) {
            channelItems.clear();
        }
        createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
    }

    /**
     * 商品频道 请求结果回调
     */
    class ChannelItemsCallback extends RetrofitBaseFragment.FragmentCallBack<ApiObject<ChannelItems>> {

        protected ChannelItemsCallback(RetrofitBaseFragment retrofitBaseFragment) {
            super(retrofitBaseFragment);
        }

        @Override
        public void success(ApiObject<ChannelItems> channelItemsApiObject, Response response) {
            // All three collections are created together, so a non-null channelItems means the
            // grouping collections exist too.
            if (channelItems == null) {
                channelItems = new ArrayList<>();
                itemsGroupList = new HashMap<>();
                dateGroupList = new ArrayList<>();
            }

            // Drops incoming items already held, then appends the rest. Holding A,B and receiving
            // B,C leaves A,B,C.
            channelItemsApiObject.getData().getItems().removeAll(channelItems);
            channelItems.addAll(channelItemsApiObject.getData().getItems());

            // Grouping is recomputed over the whole accumulated list, not just this page, so items
            // of one date split across two pages end up in a single group.
            itemsGroupList.clear();
            itemsGroupList.putAll(DateGroupUtil.getChannelItemsAfterGroupByDate(channelItems));

            dateGroupList.clear();
            dateGroupList.addAll(DateGroupUtil.getDatesAfterGroupByCreateTime(channelItems));

            // The adapter is created once over these two collections; later responses only notify
            // it, since the collections were updated in place.
            if (mExquisiteStrategyAdapter == null) {
                mExquisiteStrategyAdapter = new ExquisiteStrategyAdapter(dateGroupList, itemsGroupList);
                expandListview.getRefreshableView().setAdapter(mExquisiteStrategyAdapter);
            } else {
                mExquisiteStrategyAdapter.notifyDataSetChanged();
            }

            // New groups from this page are expanded too; onGroupClick consumes group taps, so the
            // user cannot expand groups by tapping.
            for (int i = 0; i < dateGroupList.size(); i++) {
                expandListview.getRefreshableView().expandGroup(i);
            }
            // Stops the refresh indicator whether the request came from the first load, paging or
            // a pull.
            expandListview.onRefreshComplete();
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            // Undoes the increment from onLastItemVisible without going below zero: a failed page
            // 3 goes back to 2, and a failure at 0 stays 0.
            PAGE = PAGE == 0 ? PAGE : PAGE - 1;
            expandListview.onRefreshComplete();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 商品频道 点击事件 如果是帖子跳转文章 如果是话题跳转话题
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long id) {
        // group indexes dateGroupList; child indexes that date's list in itemsGroupList.
        ChannelItem channelItem = itemsGroupList.get(dateGroupList.get(group)).get(child);
        if (channelItem.getType().equals(COLLECTION)) {
            startActivity(NewTopicArticleActivity.createIntent(getActivity(), channelItem.getId()));
        } else if (channelItem.getType().equals(POST)) {
            startActivity(ArticleActivity.createIntent(getActivity(), channelItem.getId()));
        }
        // Returning false reports the click to the list as not handled; item types other than
        // collection and post open nothing.
        return false;
    }

    /**
     * 广告页轮播跳转监听
     */
    @Override
    public void onPageClicked(android.support.v4.view.PagerAdapter pagerAdapter, View view, int position, Object item) {
        // A null item or an item that is not a Banner is ignored.
        if (item != null && item instanceof Banner) {
            String bannerType = ((Banner) item).getType();
            // Starts from an empty URI, so an unknown type still hands Router a value. Collection
            // and post types build an app-scheme link from the target id, while the url type
            // parses target_url as given.
            Uri uri = new Uri.Builder().build();
            switch (bannerType) {
                case COLLECTION:
                    uri = Uri.parse("dantang://dantang.com/topics/" + ((Banner) item).getTarget_id());
                    break;
                case POST:
                    uri = Uri.parse("dantang://dantang.com/posts/" + ((Banner) item).getTarget_id());
                    break;
                case URL:
                    uri = Uri.parse(((Banner) item).getTarget_url());
                    break;
                default:
                    break;
            }
            Router.launchActivity(getActivity(), uri);
        }
    }

    /**
     * 活动点击事件
     */
    @Override
    public void onClick(int index) {
        // index is taken as a position in promotions, the same list given to the promo bar; if
        // Router cannot launch the URL, the alert_to_update message is shown.
        Promotion promotion = promotions.get(index);
        if (!Router.launchActivity(getActivity(), promotion.getTarget_url())) {
            Toast.makeText(getActivity(), getString(R.string.alert_to_update), Toast.LENGTH_SHORT).show();
        }
    }
}
