/*
 * Shows the articles attached to one tag in a swipe-refresh list. createIntent carries the tag id
 * as the last path segment of the intent's data URI and the Tag itself as a parcelable extra.
 * onCreate reads both back and passes them to ArticleFragment as arguments. The fragment's adapter
 * loads articles for that id, the tag name becomes the action bar title, and tapping an article
 * opens it.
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

import com.cytavel.gifttalk.adapter.TagArticleAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Feed;
import com.cytavel.gifttalk.model.Tag;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.util.GlobPre;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * 用户点击文章下面的标签
 */
public class TagArticleActivity extends BaseActivity
{
  public static Intent createIntent (Context context, Tag tag)
  {
    Intent intent = new Intent(context, TagArticleActivity.class);
    // A tag id of 42 becomes the final path segment "42", which onCreate recovers with
    // getLastPathSegment.
    intent.setData(Uri.parse("dantang://dantang.com/tags/" + tag.getId()));
    intent.putExtra(EXTRAS_TAG, tag);
    return intent;
  }

  public static class ArticleFragment
      extends SwipeRefreshListFragment<Article, Articles>
      implements AdapterView.OnItemClickListener
  {
    private String mTagId;
    /**
     * Both fields are filled in createAdapter, not in onCreate, so the title line in onViewCreated
     * needs the adapter to have been created first.
     */
    private Tag mTag;

    public static ArticleFragment newInstance (String tagId, Tag tag)
    {
      ArticleFragment fragment = new ArticleFragment();
      Bundle arguments = new Bundle();
      arguments.putString(ARG_ID, tagId);
      arguments.putParcelable(ARG_TAG, tag);
      fragment.setArguments(arguments);
      return fragment;
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState)
    {
      super.onViewCreated(view, savedInstanceState);
      getYaActionBar().setTitle(mTag.getName());
      getListView().setOnItemClickListener(this);
      getListView().setAdapter(getAdapter());
      // 记录用户点击类别中的栏目
      GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_category_view");
    }

    @Override
    public SpiceListAdapter<Article, Articles> createAdapter ()
    {
      Bundle arguments = getArguments();
      mTagId = arguments.getString(ARG_ID);
      mTag = arguments.getParcelable(ARG_TAG);
      return new TagArticleAdapter(getActivity(), getSpiceHub(), this, mTagId);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
      Feed metadata = (Feed) getAdapter().getItem(position);
      // Only Article rows open the article screen; other Feed kinds are ignored.
      if (metadata instanceof Article)
      {
        startActivity(ArticleActivity.createIntent(getActivity(), (Article) metadata));
      }
    }

    @Override
    public void onResume ()
    {
      super.onResume();
      // Redraws the rows each time the fragment resumes.
      getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLoadingException (Exception exception, SpiceRequest<Articles> spiceRequest, Object cacheKey, Object extraData)
    {
      super.onLoadingException(exception, spiceRequest, cacheKey, extraData);
      // After the base handling, shows a short network error toast.
      Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_container);
    Bundle extras = getIntent().getExtras();
    // The intent must carry data and a Tag under EXTRAS_TAG, as createIntent sets them; a fresh
    // fragment replaces the container on every onCreate.
    getSupportFragmentManager().beginTransaction()
                               .replace(R.id.container, ArticleFragment.newInstance(getIntent().getData().getLastPathSegment(), (Tag) extras.getParcelable(BaseActivity.EXTRAS_TAG)))
                               .commitAllowingStateLoss();
  }
}
