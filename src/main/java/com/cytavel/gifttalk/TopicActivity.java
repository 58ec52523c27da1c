/*
 * Hosts a swipe-refresh list of topics; tapping one opens NewTopicArticleActivity for that topic's
 * id. The fragment builds a TopicAdapter over the spice hub and is placed in the container on each
 * onCreate.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.cytavel.gifttalk.adapter.TopicAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.container.Topics;

public final class TopicActivity
  extends BaseActivity
{

  public static Intent createIntent (Context context)
  {
    return new Intent(context, TopicActivity.class);
  }

  public static class TopicFragment
    extends SwipeRefreshListFragment<Topic, Topics>
    implements AdapterView.OnItemClickListener
  {

    public static TopicFragment newInstance ()
    {
      return new TopicFragment();
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
      super.onViewCreated(view, savedInstanceState);
      getListView().setOnItemClickListener(this);
      getListView().setAdapter(getAdapter());
    }
    
    @Override
    public SpiceListAdapter<Topic, Topics> createAdapter ()
    {
      return new TopicAdapter(getActivity(), getSpiceHub());
    }
    
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
      Feed metadata = (Feed) getAdapter().getItem(position);
      // Items that are not Topics are ignored, and only the topic id is passed on.
      if (metadata instanceof Topic) {
        startActivity(NewTopicArticleActivity.createIntent(getActivity(), ((Topic) metadata).getId()));
      }
    }
  }
  
  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);
    // Commits with state loss allowed, so the transaction does not throw if the state has already
    // been saved.
    getSupportFragmentManager().beginTransaction().replace(R.id.container, TopicFragment.newInstance()).commitAllowingStateLoss();
  }
  
  @Override
  public String getScreenName ()
  {
    // Fixed screen name that overrides BaseActivity's getScreenName.
    return "category_post_all_collection";
  }
}
