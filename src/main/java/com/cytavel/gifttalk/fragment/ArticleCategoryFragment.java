/*
 * Builds the article side of the category screen: a list whose header is a topic pager and whose
 * rows are topic groups. On view creation it wires up the header and an initially empty group
 * adapter and binds a ContainerHost for the content and error states. It then fills both parts
 * from fields cached by earlier loads, or from two independent requests. Either request failing
 * switches to the error container; tapping that container returns to content and repeats both
 * requests. Header events open the topic list or one topic's articles.
 */
package com.cytavel.gifttalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.gifttalk.NewTopicArticleActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TopicActivity;
import com.cytavel.gifttalk.adapter.TopicCategoryAdapter;
import com.cytavel.gifttalk.adapter.TopicCategoryGroupAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.CategoryTopicGroup;
import com.cytavel.gifttalk.bean.CategoryTopicGroups;
import com.cytavel.gifttalk.bean.CategoryTopicItem;
import com.cytavel.gifttalk.bean.CategoryTopics;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.CategoryRequest;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.view.CategoryTopicItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleCategoryFragment extends RetrofitBaseFragment implements CategoryTopicItemView
        .OnTopicEventListener, View.OnClickListener {


    public static final String TAG = CategoryFragment.class.getSimpleName();

    private static final String IMAGE_CACHE_DIR = "category";

    private ListView mListView;
    private ContainerHost mContainerHost;
    private TopicCategoryAdapter mTopicCategoryAdapter;
    /**
     * mTopicItems and mTopicGroupsData outlive the view, so when the view is rebuilt, initData
     * reuses them instead of requesting again.
     */
    private List<CategoryTopicItem> mTopicItems;
    private CategoryTopicItemView mTopicPager;
    private TopicCategoryGroupAdapter mTopicCategoryGroupAdapter;
    private List<CategoryTopicGroup> mTopicGroupsData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(R.string.page_title_explore);
        mListView = (ListView) view.findViewById(R.id.list_view);
        // header
        mTopicPager = (CategoryTopicItemView) getLayoutInflater(savedInstanceState).inflate(R.layout
                .list_item_category_topic, mListView, false);
        mTopicPager.setOnTopicEventListener(this);
        // The header is added before setAdapter below, because ListView on older platform versions
        // rejects a header added after an adapter is set.
        mListView.addHeaderView(mTopicPager);

        // bottom
        mTopicCategoryGroupAdapter = new TopicCategoryGroupAdapter(new ArrayList<CategoryTopicGroup>());
        // The group adapter starts on an empty list so the list can show before the groups request
        // returns; resetData fills it later.
        mListView.setAdapter(mTopicCategoryGroupAdapter);

        // Defaults to the content container on first creation. If a host survives from an earlier
        // view, its active container is carried over, so an error state stays visible after the
        // view is rebuilt.
        int active = R.id.container_content;

        if (mContainerHost != null) {
            active = mContainerHost.getActive();
        }

        // The host is taken from the new view and must exist before initData runs, because both
        // request failure paths call it.
        mContainerHost = ContainerHost.take(view);
        mContainerHost.setOnClickListener(this);
        mContainerHost.setActive(active);

        initData();

    }

    /**
     * Each part is filled independently: a cached list goes straight into its adapter, and a null
     * one triggers its own request. An empty but non-null list counts as cached and is not fetched
     * again.
     */
    private void initData() {
        if (mTopicItems != null) {
            mTopicCategoryAdapter = new TopicCategoryAdapter(getSpiceHub(), mTopicItems);
            mTopicPager.setAdapter(mTopicCategoryAdapter);
        } else {
            requestHeaderTopics();
        }

        if (mTopicGroupsData != null) {
            mTopicCategoryGroupAdapter.resetData(mTopicGroupsData);
        } else {
            requestTopicGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    private void requestHeaderTopics() {
        HashMap<String, String> map = new HashMap<>();
        // Requests only the first page of ten collections, starting at offset 0; no later page is
        // requested here.
        map.put("offset", "0");
        map.put("limit", "10");
        createApi(CategoryRequest.class).requestCollections(map,
                new Callback<ApiObject<CategoryTopics>>() {
                    @Override
                    public void success(ApiObject<CategoryTopics> topicsApiObject, Response response) {
                        // The result is cached before the adapter is built so a later view rebuild
                        // can reuse it. Each success installs a new adapter on the pager.
                        mTopicItems = topicsApiObject.getData().getTopics();
                        mTopicCategoryAdapter = new TopicCategoryAdapter(getSpiceHub(), mTopicItems);
                        mTopicPager.setAdapter(mTopicCategoryAdapter);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any failure switches the whole screen to the error container, even when
                        // the groups request has succeeded.
                        mContainerHost.setActive(R.id.container_error);
                    }
                });
    }

    private void requestTopicGroup() {
        createApi(CategoryRequest.class).requestTopicGroup(new Callback<ApiObject<CategoryTopicGroups>
                >() {
            @Override
            public void success(ApiObject<CategoryTopicGroups> topicsApiObject, Response response) {
                // The cached list is pushed into the existing adapter through resetData rather
                // than through a new adapter.
                mTopicGroupsData = topicsApiObject.getData().getItems();
                mTopicCategoryGroupAdapter.resetData(mTopicGroupsData);
            }

            @Override
            public void failure(RetrofitError error) {
                mContainerHost.setActive(R.id.container_error);
            }
        });
    }

    @Override
    public void onTopicListClicked() {
        startActivity(new Intent(TopicActivity.createIntent(getActivity())));
    }

    @Override
    public void onTopicItemClicked(CategoryTopicItem topic) {
        // Opens the article list for the clicked topic, identified by its BaseBean id.
        startActivity(NewTopicArticleActivity.createIntent(getActivity(), topic.getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error container returns to content and repeats both requests, including
            // any part that had already loaded.
            case R.id.container_error:
                mContainerHost.setActive(R.id.container_content);
                requestHeaderTopics();
                requestTopicGroup();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "category_post";
    }
}
