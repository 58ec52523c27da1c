/*
 * Shows the items of one channel in a pull-to-refresh list, loads them page by page through a
 * Retrofit request, and opens an article screen when an item is tapped. newInstance stores the
 * channel id in the fragment arguments, and every request reads it back from there. The first
 * load, a pull-down refresh and reaching the last visible item all send the same request; they
 * differ only in how they set PAGE first. The nested callback merges each response into the shared
 * channelItems list that the adapter shows, and it hides the loading view on both success and
 * failure.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.gifttalk.ArticleActivity;
import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ChannelItemAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.bean.ChannelItems;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.view.LoadingViewFactory;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChannelItemFragment extends RetrofitBaseFragment implements
        PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String COLLECTION = "collection";
    private static final String POST = "post";
    private static final String URL = "url";
    private PullToRefreshListView mListView;
    private ChannelItemAdapter mChannelItemAdapter;
    private List<ChannelItem> channelItems;
    private View mLoadingView;
    private static String CHANNELID = "channelId";
    private String mChannelId;

    /**
     * The id goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so getChannelId can read it back later.
     */
    public static ChannelItemFragment newInstance(String channelId) {
        ChannelItemFragment channelItemFragment = new ChannelItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNELID, channelId);
        channelItemFragment.setArguments(bundle);
        return channelItemFragment;
    }

    /**
     * This expects the arguments set by newInstance and reads the id again on every request.
     */
    private String getChannelId() {
        Bundle bundle = getArguments();
        mChannelId = bundle.getString(CHANNELID);
        return mChannelId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_channel_item, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is built in code, not in the layout, and is then placed inside the list_content
        // container.
        mListView = new PullToRefreshListView(getActivity());
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.getRefreshableView().setDivider(null);
        ((ViewGroup)view.findViewById(R.id.list_content)).addView(mListView);
        mLoadingView = LoadingViewFactory.create(2).addView(
                getActivity(), (ViewGroup)view.findViewById(R.id.parent));
        mListView.setOnLastItemVisibleListener(this);
        mListView.getRefreshableView().setOnItemClickListener(this);
        // Only pull-down refresh is enabled; the next page is loaded through the last-item
        // listener instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        requestChannelsItems();

        GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_post_view");

    }

    private void requestChannelsItems() {
        // When the fragment outlives its view, the list and adapter from before are attached to
        // the new ListView without going to the network again.
        if(channelItems!=null&&mChannelItemAdapter!=null){
            mListView.getRefreshableView().setAdapter(mChannelItemAdapter);
        }else{
            mLoadingView.setVisibility(View.VISIBLE);
            createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
        }

    }

    @Override
    public void onLastItemVisible() {
        // PAGE is advanced before the request is built, and failure steps it back.
        PAGE++;
        createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (channelItems!=null&&channelItems.size() > 0) {
            // The position indexes channelItems directly; "collection" items open the topic
            // screen, "post" items open the article screen, and any other type does nothing.
            ChannelItem channelItem = channelItems.get(position);
            if (channelItem.getType().equals(COLLECTION)) {
                startActivity(NewTopicArticleActivity.createIntent(getActivity(),
                        channelItem.getId()));
            } else if (channelItem.getType().equals(POST)) {
                startActivity(ArticleActivity.createIntent(getActivity(),
                        channelItem.getId()));
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // PAGE is reset to 0 so that success clears the old items before it adds the new ones.
        PAGE = 0;
        createApi(ChannelsRequest.class).requestChannelsItems(getChannelId(), getParameters(), new ChannelItemsCallback(this));
    }

    class ChannelItemsCallback extends FragmentCallBack<ApiObject<ChannelItems>> {


        protected ChannelItemsCallback(RetrofitBaseFragment fragment) {
            super(fragment);
        }

        @Override
        public void success(ApiObject<ChannelItems> channelItemsApiObject, Response response) {
            if (channelItems == null) {
                channelItems = new ArrayList<ChannelItem>();
            }
            // On page 0, which means a first load or a refresh, the list is emptied before the new
            // items are added.
            if (PAGE==0&&channelItems!=null){
                channelItems.clear();
            }
            // Items already shown are removed from the response list in place, using the items'
            // equals, so duplicates between pages are dropped. For example, if the list holds A,B
            // and the next page returns B,C, only C is added, giving A,B,C.
            channelItemsApiObject.getData().getItems().removeAll(channelItems);
            channelItems.addAll(channelItemsApiObject.getData().getItems());
            if (mChannelItemAdapter == null) {
                mChannelItemAdapter = new ChannelItemAdapter(channelItems);
                mListView.getRefreshableView().setAdapter(mChannelItemAdapter);
            }else{
                mChannelItemAdapter.resetData(channelItems);
            }
            mListView.onRefreshComplete();
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            // PAGE steps back one unless it is already 0. For example, if loading page 3 fails,
            // PAGE returns to 2, so the next scroll asks for page 3 again.
            PAGE = PAGE == 0 ? PAGE : PAGE - 1;
            mListView.onRefreshComplete();
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
