/*
 * A list cell that shows a favourited article's title and cover image. It inflates its own layout
 * in the constructor, so it works whether it is built from XML or in code. setContent writes the
 * title into the caption and has Picasso load the article's image URI into the cover view. The
 * SpiceHub is only stored and returned for the Gateway contract; nothing else in this class reads
 * it.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class FavouriteArticleItemView extends FrameLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Article> {

    public static final String TAG = FavouriteArticleItemView.class.getSimpleName();

    private SpiceHub mSpiceHub;

    private ImageView mCoverView;
    private TextView mCaptionView;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        this.mSpiceHub = spiceHub;
    }

    public FavouriteArticleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteArticleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is attached as children of this FrameLayout, so the lookups below find its
        // views.
        inflate(getContext(), R.layout.list_item_article_favourited_view, this);

        mCoverView = (ImageView) findViewById(R.id.cover);
        mCaptionView = (TextView) findViewById(R.id.caption);
    }

    @Override
    public void setContent(int position, Article data) {
        mCaptionView.setText(data.getTitle());
        // Picasso loads the image asynchronously. A new request for the same ImageView takes the
        // place of the earlier one, so a recycled cell ends up with the cover of the article bound
        // last.
        Picasso.with(getContext())
                .load(data.getImageUri())
                .into(mCoverView);
    }
}
