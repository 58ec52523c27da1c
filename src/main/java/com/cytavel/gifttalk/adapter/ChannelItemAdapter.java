/*
 * Lists a channel's items in two row layouts: items whose type is "post" use an article row, and
 * all others use a topic row. getItemViewType picks the layout. getView inflates that layout or
 * reuses a recycled row of the same type, then passes the item to the row's custom view. The
 * adapter keeps its own copy of the items, which resetData replaces all at once.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.cytavel.gifttalk.view.ArticleOtherItemView;
import com.cytavel.gifttalk.view.TopicItemView_new;

import java.util.ArrayList;
import java.util.List;

public class ChannelItemAdapter extends BaseAdapter {
    /**
     * Filled by copying in the constructor and in resetData, so later changes to the caller's list
     * do not reach the adapter.
     */
    private List<ChannelItem> mChannelItems = new ArrayList<ChannelItem>();
    /**
     * These values must stay between 0 and getViewTypeCount() - 1, because ListView uses them to
     * pick the recycle pool for a row.
     */
    private final int TOPIC_CHILD_VIEW = 0;
    private final int ARTICLE_CHILD_VIEW = 1;
    public ChannelItemAdapter(List<ChannelItem> channelItems){
        mChannelItems.addAll(channelItems);
    }
    @Override
    public int getCount() {
        return mChannelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each of the two row layouts above.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelItem channelItem = mChannelItems.get(position);
        // Only the exact string "post" selects the article row. Every other type falls to the
        // topic row.
        if (channelItem.getType().equals("post"))
            return ARTICLE_CHILD_VIEW;
        else return TOPIC_CHILD_VIEW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelItem channelItem = mChannelItems.get(position);
        int type = getItemViewType(position);
        ArticleChildViewHolder articleChildViewHolder = null;
        TopicChildViewHolder topicChildViewHolder = null;
        // ListView only hands back a recycled row of the same view type, so the tag cast in the
        // else branch matches the holder created here.
        if (convertView == null) {
            if (type == ARTICLE_CHILD_VIEW){
                convertView = View.inflate(parent.getContext(),R.layout.child_other_item_article, null);
                articleChildViewHolder = new ArticleChildViewHolder();
                findAcricleChildView(articleChildViewHolder, convertView);
            }
            else if (type == TOPIC_CHILD_VIEW){
                convertView = View.inflate(parent.getContext(),R.layout.child_item_topic, null);
                topicChildViewHolder = new TopicChildViewHolder();
                findTopicChildView(topicChildViewHolder, convertView);
            }
        } else {
            if (type == ARTICLE_CHILD_VIEW)
                articleChildViewHolder = (ArticleChildViewHolder) convertView.getTag();
            else if (type == TOPIC_CHILD_VIEW)
                topicChildViewHolder = (TopicChildViewHolder) convertView.getTag();
        }
        if (type == ARTICLE_CHILD_VIEW){
            // Article rows also receive the position, while topic rows get only the item.
            articleChildViewHolder.articleItem.setContentData(channelItem, position);
        }else if(type == TOPIC_CHILD_VIEW){
            topicChildViewHolder.topicItem.setContentData(channelItem);
        }
        return convertView;
    }

    private void findAcricleChildView(ArticleChildViewHolder articleChildViewHolder, View convertView) {
    articleChildViewHolder.articleItem = (ArticleOtherItemView) convertView.findViewById(R.id.article_item);
        convertView.setTag(articleChildViewHolder);
    }
    private void findTopicChildView(TopicChildViewHolder topicChildViewHolder, View convertView) {
        topicChildViewHolder.topicItem = (TopicItemView_new) convertView.findViewById(R.id.topic_item);
        convertView.setTag(topicChildViewHolder);
    }

    /**
     * The list is cleared and refilled in place, and notifyDataSetChanged then makes the ListView
     * redraw its rows from the new contents.
     */
    public void resetData(List<ChannelItem> channelItems) {
        mChannelItems.clear();
        mChannelItems.addAll(channelItems);
        notifyDataSetChanged();
    }
    public static class ArticleChildViewHolder {
        private ArticleOtherItemView articleItem;
    }
    public static class TopicChildViewHolder {
        private TopicItemView_new  topicItem;
    }
}
