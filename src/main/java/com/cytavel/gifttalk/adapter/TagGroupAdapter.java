/*
 * Shows tag groups, each as a list_item_tag_group row, loaded all at once instead of page by page.
 * The constructor does not start a request itself. It attaches a TagRequestHandler to any category
 * request already pending under the key "channels", and on success that handler replaces the whole
 * list with the returned groups. Each row that is an ExploreTagsItemView gets a
 * PageClickedListener bound to its group. A page click then becomes an onTagItemClicked call on
 * the one registered listener, with the group, the page view and the clicked tag.
 */
package com.cytavel.gifttalk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.model.TagGroup;
import com.cytavel.gifttalk.model.container.Tags;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.CategoryListRequest;
import com.cytavel.gifttalk.view.ExploreTagsItemView;
import com.octo.android.robospice.request.SpiceRequest;
import com.cydanix.foundation.adapter.MultiAdapter;
import com.cydanix.foundation.view.EnhancedViewPager;

import java.util.List;

public class TagGroupAdapter
    extends SpiceListAdapter<TagGroup, Tags>
{
	/**
	 * Cache key that the pending category request must have been started with for the handler to
	 * attach.
	 */
	private static final String REQUEST_KEY_TAG = "channels";

	public TagGroupAdapter (final Context context,
		final SpiceHub spiceHub)
	{
		super (spiceHub, TagGroup.class);

		associate (TagGroup.class, new MultiAdapter.ResourceViewFactory<> (context, R.layout.list_item_tag_group));

		// addListenerIfPending attaches nothing when no request with this key is in progress, and
		// the list then stays as it was.
		getSpiceHub ()
			.getJacksonSpiceManager ()
			.addListenerIfPending (Tags.class, REQUEST_KEY_TAG, new TagRequestHandler (new CategoryListRequest (),
				REQUEST_KEY_TAG,
				getCacheExpirationInMillis (),
				null));
	}

	@Override
	public void setViewData (final View view,
		final int position,
		final Object item)
	{
		// Base binding comes first; the click listener is added only for ExploreTagsItemView rows,
		// and the item is assumed to be a TagGroup.
		super.setViewData (view, position, item);

		if (view instanceof ExploreTagsItemView)
		{
			((ExploreTagsItemView)view).setOnPageClickListener (new PageClickedListener ((TagGroup)item));
		}
	}

	/**
	 * Only one listener is kept: each call replaces the previous one, and null switches events
	 * off.
	 */
	public void setOnItemClickedListener (final OnItemClickedListener listener)
	{
		mOnItemClickedListener = listener;
	}

	protected void fireItemClickedEvent (final TagGroup tagGroup,
		final View pageView,
		final Tag tag)
	{
		// Clicks made while no listener is registered are dropped.
		if (mOnItemClickedListener != null)
		{
			mOnItemClickedListener.onTagItemClicked (tagGroup, pageView, tag);
		}
	}

	private class TagRequestHandler
	    extends SpiceListAdapter<TagGroup, Tags>.SpiceListRequestHandler
	{
		public TagRequestHandler (@NonNull final SpiceRequest<Tags> request,
			@NonNull final Object cacheKey,
			final long duration,
			final Object extraInfoFromAdapter)
		{
			super (request, cacheKey, duration, extraInfoFromAdapter);
		}

		@Override
		public void onRequestSuccess (final Tags tags)
		{
			// The adapter's own list is cleared and refilled in place instead of appended to, so
			// after a repeated success only the latest groups remain.
			final List<TagGroup> source = getSource ();
			source.clear ();
			source.addAll (tags);

			// Views are refreshed before the base handler runs.
			TagGroupAdapter.this.notifyDataSetChanged ();
			super.onRequestSuccess (tags);
		}
	}

	class PageClickedListener
	    implements EnhancedViewPager.OnPageClickListener
	{
		/**
		 * Group of the row this listener was made for, because the pager callback reports only the
		 * page and its item.
		 */
		private final TagGroup mGroup;

		public PageClickedListener (final TagGroup group)
		{
			mGroup = group;
		}

		@Override
		public void onPageClicked (final PagerAdapter adapter,
			final View pageView,
			final int position,
			final Object item)
		{
			// The pager item is assumed to be a Tag.
			fireItemClickedEvent (mGroup, pageView, (Tag)item);
		}
	}

	private OnItemClickedListener mOnItemClickedListener;

	public static interface OnItemClickedListener
	{
		void onTagItemClicked (TagGroup tagGroup,
			View pageView,
			Tag tag);
	}
}
