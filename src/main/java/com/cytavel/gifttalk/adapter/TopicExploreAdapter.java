/*
 * Fills a view pager with topic cover pages that come from a single list request. The constructor
 * sends a `TopicListRequest(0, 10)` through the hub's Jackson spice manager, cached under a fixed
 * key for one day. On success the whole list is swapped in and the pager is refreshed. Each page
 * is tagged with its `Topic` and shows the compact cover through Picasso. A click sends that
 * tagged topic and its current index to `fireItemClickEvent`.
 */
package com.cytavel.gifttalk.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpicePagerAdapter;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Topics;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.content.TopicListRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

/**
 * 专题适配器
 */
public final class TopicExploreAdapter extends SpicePagerAdapter implements RequestListener<Topics>, View.OnClickListener {

  /**
   * Starts as an empty container, so `getCount` returns 0 until a request succeeds. A failure
   * leaves this list as it is.
   */
  private Topics mTopics = new Topics();

  public TopicExploreAdapter(SpiceHub hub) {
    super(hub);
    // Runs during construction, so the hub set by the super constructor must already be usable.
    // The cache key "explore-topics" with a one-day expiry lets a cached result younger than a day
    // answer the request.
    getSpiceHub().getJacksonSpiceManager().execute(new TopicListRequest(0, 10), "explore-topics", DateUtils.DAY_IN_MILLIS, this);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException) {

  }

  @Override
  public void onRequestSuccess(Topics topics) {
    // Replaces the list outright. The notify call makes the pager re-read `getCount` and rebuild
    // its pages.
    mTopics = topics;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mTopics.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final View v = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_explore_topic, container, false);
    final ImageView image = (ImageView)v.findViewById(R.id.item_explore_topic_pager_inner_imageView);
    v.setOnClickListener(this);
    if (mTopics != null) {
      Topic topic = mTopics.get(position);
      // `onClick` reads this tag back, so each page reports the topic it was built for.
      v.setTag(topic);
      Picasso.with(container.getContext()).load(topic.getCompactCover()).into(image);
    }
    applyPageMarginWorkaround(position, v);
    container.addView(v);
    return v;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public void onClick(View v) {
    // The index is looked up in whatever list is current at click time, not stored with the page.
    fireItemClickEvent(v, v.getTag(), mTopics.indexOf(v.getTag()));
  }
}
