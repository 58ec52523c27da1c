/*
 * Renders one topic in a list: title, subtitle and cover image, filled by setContent when an
 * adapter binds a Topic to this view. As SpiceHub.Gateway requires, it keeps the SpiceHub given
 * through setSpiceHub and hands it back from getSpiceHub.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.adapter.MultiAdapter;

public class TopicItemView extends RelativeLayout implements SpiceHub.Gateway, MultiAdapter.ContentBinder<Topic> {

    public static final String TAG = TopicItemView.class.getSimpleName();

    private TextView mTitleView;

    private ImageView mCoverView;

    private TextView mSubtitleView;

    private SpiceHub mSpiceHub;

    @Override
    public SpiceHub getSpiceHub() {
        return mSpiceHub;
    }

    @Override
    public void setSpiceHub(SpiceHub spiceHub) {
        mSpiceHub = spiceHub;
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_topic_view, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mSubtitleView = (TextView) findViewById(R.id.subtitle);
    }

    /**
     * Binding may repeat on a reused view; each call overwrites both texts and starts a new cover
     * load.
     */
    @Override
    public void setContent(int position, Topic data) {
        mTitleView.setText(data.getTitle());
        mSubtitleView.setText(data.getSubTitle());
        // Picasso fills the cover from the topic's image URI, so the image may arrive after the
        // text.
        Picasso.with(getContext()).load(data.getImageUri()).into(mCoverView);
    }

}
