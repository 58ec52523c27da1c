/*
 * Feeds a paged list of all topics, each shown with the list_item_topic layout. The adapter is its
 * own request factory, so the pagination base asks it for a TopicListRequest for each page range
 * and for a matching cache key. The base class's default cache expiration is kept.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Topics;
import com.cytavel.gifttalk.net.base.PaginationRequest;
import com.cytavel.gifttalk.net.base.PaginationRequestFactory;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.TopicListRequest;
import com.cydanix.foundation.adapter.MultiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TopicAdapter
    extends PaginationAdapter<Topic, Topics>
    implements PaginationRequestFactory<Topic, Topics>
{
	public TopicAdapter (final Context context,
		final SpiceHub spiceHub)
	{
		this (context, spiceHub, new ArrayList<Topic> ());
	}

	public TopicAdapter (final Context context,
		final SpiceHub spiceHub,
		final List<Topic> items)
	{
		// The given list becomes the base's item source; the shorter constructor passes a new
		// empty one.
		super (spiceHub, Topic.class, Topics.class, items);

		setRequestFactory (this);

		associate (Topic.class, new MultiAdapter.ResourceViewFactory<> (context, R.layout.list_item_topic));
	}

	@NonNull
	@Override
	public PaginationRequest<Topic, Topics> createPaginationRequest (final int offset,
		final int length)
	{
		return new TopicListRequest (offset, length);
	}

	@NonNull
	@Override
	public Object createCacheKey (final PaginationRequest<Topic, Topics> request)
	{
		// No filter is involved, so the key depends only on the range; offset 0 and length 20 give
		// "topic@0+20".
		return String.format (Locale.ENGLISH, "topic@%d+%d", request.getOffset (), request.getLength ());
	}
}
