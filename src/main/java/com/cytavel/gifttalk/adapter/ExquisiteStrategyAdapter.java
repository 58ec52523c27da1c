/*
 * Feeds an expandable list whose groups are the strings in mDateGroupList and whose children are
 * the ChannelItem lists that mItemsGroupList maps to each of those strings. Each group header
 * shows its string, and only the first group keeps its time icon and next-update label visible.
 * Child rows use one of two layouts, chosen per item by ChannelItem.getType(). Each inflated row
 * stores a holder of its sub-views as its tag, so recycled rows skip findViewById. The adapter
 * keeps the caller's list and map and reads them on every call, so later changes to them show up
 * the next time the list queries the adapter.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.view.ArticleItemView_new;
import com.cytavel.gifttalk.view.TopicItemView_new;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExquisiteStrategyAdapter extends BaseExpandableListAdapter {
	private List<String> mDateGroupList = new ArrayList<>();
	/**
	 * Keyed by the same strings as mDateGroupList; every group string needs an entry, because each
	 * child lookup calls size() or get() directly on the mapped list.
	 */
	private Map<String, List<ChannelItem>> mItemsGroupList = new HashMap<>();
	/**
	 * View type ids must lie in 0..getChildTypeCount()-1, as BaseExpandableListAdapter requires;
	 * here they are 0 and 1, with a count of 2.
	 */
	private final int TOPIC_CHILD_VIEW = 0;
	private final int ARTICLE_CHILD_VIEW = 1;

	public ExquisiteStrategyAdapter(List<String> mDateGroupList,
			Map<String, List<ChannelItem>> mItemsGroupList) {
		super();
		this.mDateGroupList = mDateGroupList;
		this.mItemsGroupList = mItemsGroupList;
	}

	@Override
	public int getGroupCount() {
		return mDateGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Resolves the group's string first, then counts that string's items; for example, groups
		// ["a","b"] and b -> 3 items gives 3 for position 1.
		return mItemsGroupList.get(mDateGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDateGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItemsGroupList.get(mDateGroupList.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is consistent with hasStableIds() returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.item_feed_list_group, null);
			groupViewHolder = new GroupViewHolder();
			findGroupView(groupViewHolder, convertView);
		} else {
			// A recycled header already carries the holder that findGroupView attached to it.
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.tv_date.setText(mDateGroupList.get(groupPosition)
				.toString());
		// Recycled headers are reused across positions, so every non-first group must hide the
		// icon and label and clear tv_time again; group 0 re-shows them and leaves tv_time as it
		// is.
		if (groupPosition != 0) {
			groupViewHolder.time_icon.setVisibility(View.INVISIBLE);
			groupViewHolder.tv_next_update.setVisibility(View.INVISIBLE);
			groupViewHolder.tv_time.setText("");
		} else {
			groupViewHolder.time_icon.setVisibility(View.VISIBLE);
			groupViewHolder.tv_next_update.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildTypeCount() {// 2种类型
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		ChannelItem channelItem = mItemsGroupList
				.get(mDateGroupList.get(groupPosition)).get(childPosition);
		// Exactly "post" selects the article row, and any other type selects the topic row;
		// getType() must not return null, since equals is called on it.
		return channelItem.getType().equals("post") ? ARTICLE_CHILD_VIEW
				: TOPIC_CHILD_VIEW;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChannelItem channelItem = mItemsGroupList.get(
				mDateGroupList.get(groupPosition)).get(childPosition);
		int type = getChildType(groupPosition, childPosition);
		ArticleChildViewHolder articleViewHolder = null;
		TopicChildViewHolder topicViewHolder = null;
		// The list passes back only a convertView created for the same child type, so the tag cast
		// below matches the holder built for that type.
		if (convertView == null) {
			if (type == ARTICLE_CHILD_VIEW) {
				convertView = View.inflate(parent.getContext(),
						R.layout.child_item_article, null);
				articleViewHolder = new ArticleChildViewHolder();
				findAcricleChildView(articleViewHolder, convertView);

			} else if (type == TOPIC_CHILD_VIEW) {
				convertView = View.inflate(parent.getContext(),
						R.layout.child_item_topic, null);
				topicViewHolder = new TopicChildViewHolder();
				findTopicChildView(topicViewHolder, convertView);
			}
		} else {
			if (type == ARTICLE_CHILD_VIEW) {
				articleViewHolder = (ArticleChildViewHolder) convertView
						.getTag();
			} else if (type == TOPIC_CHILD_VIEW) {
				topicViewHolder = (TopicChildViewHolder) convertView.getTag();
			}
		}
		// Binding happens for both new and recycled rows, handing the whole ChannelItem to the
		// custom item view.
		if (type == ARTICLE_CHILD_VIEW) {
			articleViewHolder.articleItem.setContentData(channelItem);
		} else if (type == TOPIC_CHILD_VIEW) {
			topicViewHolder.topicItem.setContentData(channelItem);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the four header views and attaches the holder as the tag, which getGroupView relies
	 * on when it reuses this view.
	 */
	private void findGroupView(GroupViewHolder groupViewHolder, View convertView) {
		groupViewHolder.tv_date = (TextView) convertView
				.findViewById(R.id.tv_date);
		groupViewHolder.tv_time = (TextView) convertView
				.findViewById(R.id.tv_time);
		groupViewHolder.time_icon = (ImageView) convertView
				.findViewById(R.id.time_icon);
		groupViewHolder.tv_next_update = (TextView) convertView
				.findViewById(R.id.tv_next_update);
		convertView.setTag(groupViewHolder);
	}

	private void findAcricleChildView(ArticleChildViewHolder articleViewHolder,
			View convertView) {
		articleViewHolder.articleItem = (ArticleItemView_new) convertView
				.findViewById(R.id.article_item);
		convertView.setTag(articleViewHolder);
	}

	private void findTopicChildView(TopicChildViewHolder topicViewHolder,
			View convertView) {
		topicViewHolder.topicItem = (TopicItemView_new) convertView
				.findViewById(R.id.topic_item);
		convertView.setTag(topicViewHolder);
	}

	/**
	 * Holders only cache view lookups; each one lives as the tag of the row it was built for.
	 */
	public static class GroupViewHolder {
		private TextView tv_date;
		private TextView tv_time;
		private ImageView time_icon;
		private TextView tv_next_update;
	}

	public static class ArticleChildViewHolder {
		private ArticleItemView_new articleItem;
	}

	public static class TopicChildViewHolder {
		private TopicItemView_new topicItem;
	}
}
