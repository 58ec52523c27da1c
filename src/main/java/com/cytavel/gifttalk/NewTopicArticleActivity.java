/*
 * Shows a pull-to-refresh list of articles for either a topic collection or a tag, loading pages
 * through Retrofit and opening an article on tap. The factories put the id as the last segment of
 * a custom-scheme URI and the Topic or Tag as an extra. onCreate reads the id back from the URI
 * and uses the tag endpoint only when a Tag extra is present. Pulling down resets the inherited
 * PAGE counter to 0 and reaching the last item increments it. Responses go to handleData, which
 * replaces or extends the adapter's items, while failures go to handleRequestFailure, which rolls
 * PAGE back.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ArticleWrapper;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.bean.ChannelItems;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.network.ChannelsRequest;
import com.cytavel.gifttalk.network.CollectionsRequest;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.view.ArticleOtherItemView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewTopicArticleActivity extends RetrofitBaseActivity
		implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	private PullToRefreshListView mListView;
	private String mId;
	private TopicArticleAdapter mAdapter;
	private boolean bTag;

	/**
	 * The id becomes the last path segment of the data URI, which onCreate reads back as mId.
	 */
	public static Intent createIntent(Context context, String id) {
		Intent intent = new Intent(context, NewTopicArticleActivity.class);
		intent.setData(Uri.parse("dantang://dantang.com/topics/" + id));
		return intent;
	}

	public static Intent createIntent(Context context, Topic topic) {
		Intent intent = createIntent(context, topic.getId());
		intent.putExtra(EXTRAS_TOPIC, topic);
		return intent;
	}

	/**
	 * Uses a tags path, but the endpoint is chosen from the Tag extra, not from the path.
	 */
	public static Intent createIntent(Context context, Tag tag) {
		Intent intent = new Intent(context, NewTopicArticleActivity.class);
		intent.setData(Uri.parse("dantang://dantang.com/tags/" + tag.getId()));
		intent.putExtra(EXTRAS_TAG, tag);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Sets a provisional title from the extras; for collections, ArticalCallback later
		// replaces it with the server's title.
		if (bundle != null) {
			if(bundle.containsKey(EXTRAS_TOPIC)){
				Topic mTopic = bundle.getParcelable(EXTRAS_TOPIC);
				if (mTopic != null) {
					getYaActionBar().setTitle(mTopic.getTitle());
				}
			}
			if(bundle.containsKey(EXTRAS_TAG)){
				Tag tag = bundle.getParcelable(EXTRAS_TAG);
				if (tag != null) {
					// Only a non-null Tag extra sets this, and it decides the endpoint for every
					// later request.
					bTag = true;
					getYaActionBar().setTitle(tag.getName());
				}
			}
		}
		Uri data = intent.getData();
		// The id comes from the URI rather than the extras, so each launching intent must carry
		// data.
		mId = data.getLastPathSegment();
		mListView = new PullToRefreshListView(this);
		mListView.getRefreshableView().setDivider(null);
		((ViewGroup) findViewById(R.id.container)).addView(mListView);

		mListView.getRefreshableView().setOnItemClickListener(this);
		// Pull only from the top; further pages are loaded through onLastItemVisible instead.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		requestData(mId);
		GlobPre.getIns(this).saveObjectToStorage("CATEGORY", "post_collection_view");
	}

	/**
	 * The tag endpoint gets getParameters and the collection endpoint gets getParametersByPaging,
	 * each with its own callback type.
	 */
	private void requestData(String id) {
		if (bTag){
			createApi(ChannelsRequest.class)
					.requestChannelsItems(id, getParameters(),
							new TagCallback());
		} else {
			createApi(CollectionsRequest.class)
					.requestCollections(id,
							getParametersByPaging(), new ArticalCallback());
		}

	}

	/**
	 * The first response always creates the adapter, even if the list is empty. Later null or
	 * empty responses change nothing but still end the refresh. On page 0 the items are replaced;
	 * otherwise items equal to new ones are removed before appending, so [A,B,C] plus [C,D] gives
	 * [A,B,C,D].
	 */
	private void handleData(List<ChannelItem> data) {
		if (mAdapter == null) {
			mAdapter = new TopicArticleAdapter(this, data);
			mListView.setAdapter(mAdapter);
		} else if (data != null && data.size() != 0) {
			// getItems returns a copy, so the edits below reach the adapter only through
			// resetData.
			List<ChannelItem> articles = mAdapter
					.getItems();
			if (PAGE == 0) {
				articles.clear();
			} else {
				articles.removeAll(data);
			}
			articles.addAll(data);
			mAdapter.resetData(articles);
		}
		mListView.onRefreshComplete();
	}

	private void handleRequestFailure() {
		// Undoes the increment of a failed load-more, so PAGE 3 failing becomes 2 and the next
		// scroll asks for 3 again; page 0 stays 0.
		PAGE = PAGE == 0 ? PAGE : PAGE - 1;
		mListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position indexes the adapter's items directly.
		ChannelItem article = (ChannelItem) mAdapter.getItem(position);
		startActivity(ArticleActivity.createIntent(this, article.getId()));
	}

	/**
	 * Keeps its own copy of the items; callers change them only through resetData.
	 */
	public class TopicArticleAdapter extends BaseAdapter {

		private Context mContext;
		@NonNull
		private List<ChannelItem> mItems;

		public TopicArticleAdapter(Context context, @NonNull List<ChannelItem> data) {
			mItems = new ArrayList<>();
			mItems.addAll(data);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleOtherItemView item;
			// Reuses a recycled row view when given one; the cast holds because getView creates
			// only ArticleOtherItemView rows.
			if (convertView == null) {
				item = new ArticleOtherItemView(mContext);
			} else {
				item = (ArticleOtherItemView) convertView;
			}
			item.setContentData(mItems.get(position), position);
			return item;
		}

		public void resetData(List<ChannelItem> data) {
			mItems.clear();
			mItems.addAll(data);
			this.notifyDataSetChanged();
		}

		public List<ChannelItem> getItems() {
			return new ArrayList<>(mItems);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page so handleData replaces the items instead of appending.
		PAGE = 0;
		requestData(mId);
	}

	@Override
	public void onLastItemVisible() {
		PAGE++;
		requestData(mId);
	}

	@Override
	public String getScreenName() {
		return "post_collection";
	}
	
	@Override
	public void onDestroy() {
		// Leaves the inherited page counter at 0 when the screen closes.
		PAGE = 0;
		super.onDestroy();
	}
	
	class ArticalCallback implements retrofit.Callback<ApiObject<ArticleWrapper>> {

		@Override
		public void success(ApiObject<ArticleWrapper> result, Response response) {
			ArticleWrapper wrapper = result.getData();
			// Collection responses override the title set from the extras.
			getYaActionBar().setTitle(wrapper.getTitle());
			List<ChannelItem> datas = wrapper.getPosts();
			handleData(datas);
		}

		@Override
		public void failure(RetrofitError error) {
            handleRequestFailure();
		}

	}

	class TagCallback implements retrofit.Callback<ApiObject<ChannelItems>> {

		@Override
		public void success(ApiObject<ChannelItems> result, Response response) {
			ChannelItems wrapper = result.getData();
			// Tag responses keep the title from the Tag extra.
			List<ChannelItem> datas = wrapper.getItems();
			handleData(datas);
		}

		@Override
		public void failure(RetrofitError error) {
            handleRequestFailure();
		}

	}
}
