/*
 * Feeds a paged list of the articles in one topic, shown with the list_item_article layout. The
 * adapter is its own request factory: it turns each page range into an ArticleListByTopicRequest
 * for the topic id and names the cached page with a key made from the same values. Item views that
 * implement StorageGateway.Holder receive the gateway given at construction. The base class's
 * default cache expiration is left in place.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.ArticleListByTopicRequest;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TopicArticleAdapter
    extends PaginationAdapter<Article, Articles>
    implements PaginationRequestFactory<Article, Articles>
{
	/**
	 * Fixed for the adapter's lifetime and used in every page request and cache key.
	 */
	private final String mTopicId;

	private StorageGateway mStorageGateway;

	public TopicArticleAdapter (final Context context,
		final SpiceHub spiceHub,
		final StorageGateway storageGateway,
		final String topicId)
	{
		this (context, spiceHub, storageGateway, new ArrayList<Article> (), topicId);
	}

	public TopicArticleAdapter (final Context context,
		final SpiceHub spiceHub,
		final StorageGateway storageGateway,
		final List<Article> items,
		final String topicId)
	{
		super (spiceHub, Article.class, Articles.class, items);

		mStorageGateway = storageGateway;
		mTopicId = topicId;

		setRequestFactory (this);

		associate (Article.class, new MultiAdapter.ResourceViewFactory<> (context, R.layout.list_item_article));
	}

	@NonNull
	@Override
	public PaginationRequest<Article, Articles> createPaginationRequest (final int offset,
		final int length)
	{
		return new ArticleListByTopicRequest (mTopicId, offset, length);
	}

	@NonNull
	@Override
	public Object createCacheKey (final PaginationRequest<Article, Articles> request)
	{
		// Topic "5", offset 0 and length 20 give "posts-by-topic-5@0+20", which cannot clash with
		// the tag adapter's "posts-by-tag-" keys.
		return String.format (Locale.ENGLISH, "posts-by-topic-%s@%d+%d", mTopicId, request.getOffset (), request.getLength ());
	}

	@Override
	public void decorateView (final View view)
	{
		super.decorateView (view);

		// Only views that implement the Holder interface receive the gateway, while the base
		// decoration above runs for every view.
		if (view instanceof StorageGateway.Holder)
		{
			((StorageGateway.Holder) view).setStorage (mStorageGateway);
		}
	}
}
