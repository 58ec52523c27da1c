/*
 * Shows the list of articles for one topic. createIntent puts the topic id in the last path
 * segment of a data URI and can also attach the whole Topic as a parcelable extra. onCreate reads
 * both back and places an ArticleFragment in the container. The fragment gets the id and the
 * optional Topic through its arguments, builds a TopicArticleAdapter for that id in createAdapter,
 * and opens ArticleActivity when an Article row is tapped.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.TopicArticleAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.util.GlobPre;
import com.octo.android.robospice.request.SpiceRequest;

public class TopicArticleActivity extends BaseActivity {

    public TopicArticleActivity() {
    }

    public static Intent createIntent(Context context, String topicId) {
        Intent intent = new Intent(context, TopicArticleActivity.class);
        // The id travels in the URI rather than as an extra; for example, topic id 42 becomes the
        // last path segment, and onCreate reads it back with getLastPathSegment.
        intent.setData(Uri.parse("dantang://dantang.com/topics/" + topicId));

        return intent;
    }

    public static Intent createIntent(Context context, Topic topic) {
        Intent intent = createIntent(context, topic.getId());
        // Attaching the Topic lets the fragment show its title without loading it first; the
        // id-only overload leaves this extra out.
        intent.putExtra(EXTRAS_TOPIC, topic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        // The two-argument factory is chosen only when the Topic extra was supplied. Both branches
        // read the id from the intent's data URI, so every launch needs one.
        if (extras != null && extras.containsKey(EXTRAS_TOPIC)) {
            // commitAllowingStateLoss lets the replace run even after state has been saved, but
            // then the change may not survive a restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ArticleFragment.newInstance(intent.getData().getLastPathSegment(), (Topic) extras.getParcelable(EXTRAS_TOPIC)))
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ArticleFragment.newInstance(intent.getData().getLastPathSegment()))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public String getScreenName() {
        return "post_collection";
    }

    public static class ArticleFragment
            extends SwipeRefreshListFragment<Article, Articles>
            implements AdapterView.OnItemClickListener {
        /**
         * Both fields are filled in createAdapter from the arguments; mTopic stays null when the
         * fragment was built with the id-only factory.
         */
        private String mTopicId;
        private Topic  mTopic;

        public ArticleFragment() {
        }

        public static ArticleFragment newInstance(String topicId, Topic topic) {

            final ArticleFragment fragment = new ArticleFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_ID, topicId);
            args.putParcelable(ARG_TOPIC, topic);
            fragment.setArguments(args);
            return fragment;
        }

        public static ArticleFragment newInstance(String topicId) {

            final ArticleFragment fragment = new ArticleFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_ID, topicId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A null mTopic leaves the action bar title as it is.
            if (mTopic != null) {
                getYaActionBar().setTitle(mTopic.getTitle());
            }
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(getAdapter());

            // Stores a CATEGORY value through GlobPre each time the view is created.
            GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_collection_view");
        }

        @Override
        public SpiceListAdapter<Article, Articles> createAdapter() {
            Bundle args = getArguments();
            // The fields are set whenever the adapter is built. The adapter is bound to this topic
            // id for its requests.
            mTopicId = args.getString(ARG_ID);
            if (args.containsKey(ARG_TOPIC)) {
                mTopic = (Topic) args.getParcelable(ARG_TOPIC);
            }
            return new TopicArticleAdapter(getActivity(), getSpiceHub(), this, mTopicId);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Rows are cast to Feed, and only Article instances open a detail screen; taps on
            // other Feed types do nothing.
            final Feed metadata = (Feed) getAdapter().getItem(position);
            if (metadata instanceof Article) {
                startActivity(ArticleActivity.createIntent(getActivity(), (Article) metadata));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Redraws the current rows when the fragment comes back, without starting a new load.
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onLoadingException(Exception e, SpiceRequest<Articles> request, final Object cacheKey,
                                       final Object state) {
            // Keeps the base class's error handling and adds a short network-error toast.
            super.onLoadingException(e, request, cacheKey, state);
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }

    }
}
