/*
 * Builds the explore page: a list of tag groups loaded through a spice-backed adapter, with a
 * header view above it that pages through topics from a second adapter. Tapping a tag, a topic, or
 * the topic list entry starts the matching activity. ContainerHost switches between the content
 * and error containers. A load failure shows the error container only while the list has no rows,
 * and tapping that container recreates both adapters. onResume also recreates the topic adapter
 * whenever it holds no items.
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
import com.cytavel.gifttalk.TagArticleActivity;
import com.cytavel.gifttalk.TopicActivity;
import com.cytavel.gifttalk.adapter.TagGroupAdapter;
import com.cytavel.gifttalk.adapter.TopicExploreAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ListFragment;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.model.TagGroup;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Tags;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.view.ExploreTopicItemView;
import com.octo.android.robospice.request.SpiceRequest;

public final class ExploreFragment extends ListFragment<TagGroup, Tags>
        implements ExploreTopicItemView.OnTopicEventListener, TagGroupAdapter.OnItemClickedListener,
                   SpiceListAdapter.OnLoadingListener<Tags>, View.OnClickListener {

    public static final String TAG = ExploreFragment.class.getSimpleName();

    private ExploreTopicItemView mTopicPager;
    private ContainerHost mContainerHost;
    private TopicExploreAdapter mTopicExploreAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic adapter is created here, not with the view, so it survives view recreation and
        // is reattached in onViewCreated.
        mTopicExploreAdapter = new TopicExploreAdapter(getSpiceHub());
    }

    @Override
    public SpiceListAdapter<TagGroup, Tags> createAdapter() {
        TagGroupAdapter adapter = new TagGroupAdapter(getActivity(), getSpiceHub());
        adapter.setOnItemClickedListener(this);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getYaActionBar().setTitle(R.string.page_title_explore);

        // Add topicPager header
        mTopicPager = (ExploreTopicItemView) getLayoutInflater(savedInstanceState)
                .inflate(R.layout.list_item_explore_topic, getListView(), false);
        mTopicPager.setAdapter(mTopicExploreAdapter);
        mTopicPager.setOnTopicEventListener(this);
        ((ListView) getListView()).addHeaderView(mTopicPager);
        // The adapter is set after the header is added, which ListView on older platform versions
        // requires.
        getListView().setAdapter(getAdapter());

        // The container that was active in the previous view is carried over, so a shown error
        // survives view recreation; the first time, the content container is shown.
        int active = R.id.container_content;
        if (mContainerHost != null) {
            active = mContainerHost.getActive();
        }
        mContainerHost = ContainerHost.take(view);
        mContainerHost.setOnClickListener(this);
        mContainerHost.setActive(active);
    }

    @Override
    public void onTopicListClicked() {
        startActivity(new Intent(TopicActivity.createIntent(getActivity())));
    }

    @Override
    public void onTopicItemClicked(Topic topic) {
        startActivity(NewTopicArticleActivity.createIntent(getActivity(), topic.getId()));
    }

    @Override
    public void onTagItemClicked(TagGroup object, View view, Tag tag) {
        startActivity(TagArticleActivity.createIntent(getActivity(), tag));
    }

    @Override
    public void onLoadingException(Exception exception, SpiceRequest<Tags> request, Object cacheKey,
            Object state) {
        super.onLoadingException(exception, request, cacheKey, state);

        // If rows from an earlier load are still present, they stay on screen instead of being
        // replaced by the error container.
        if (getAdapter().getCount() == 0) {
            mContainerHost.setActive(R.id.container_error);
        }
    }

    @Override
    public void onLoadingCompleted(Tags result, SpiceRequest<Tags> request,
                                   Object cacheKey, Object state) {
        super.onLoadingCompleted(result, request, cacheKey, state);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_error:
                // From the error container, content is shown again, and both adapters are replaced
                // with new instances and reattached.
                mContainerHost.setActive(R.id.container_content);
                setAdapter(createAdapter());
                getListView().setAdapter(getAdapter());
                mTopicExploreAdapter = new TopicExploreAdapter(getSpiceHub());
                mTopicPager.setAdapter(mTopicExploreAdapter);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A topic adapter with no items is replaced by a new one each time the fragment resumes.
        if (mTopicExploreAdapter.getCount() == 0) {
            mTopicExploreAdapter = new TopicExploreAdapter(getSpiceHub());
            mTopicPager.setAdapter(mTopicExploreAdapter);
        }
    }

}
