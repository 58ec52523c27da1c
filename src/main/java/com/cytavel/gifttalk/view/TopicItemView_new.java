/*
 * Renders one channel item in the same list_item_topic_view layout as TopicItemView, but filled
 * from a ChannelItem through setContentData rather than through an adapter binding interface.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.ChannelItem;
import com.squareup.picasso.Picasso;

public class TopicItemView_new extends RelativeLayout {

    public static final String TAG = TopicItemView_new.class.getSimpleName();

    private TextView mTitleView;

    private ImageView mCoverView;

    private TextView mSubtitleView;

    public TopicItemView_new(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemView_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.list_item_topic_view, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mCoverView = (ImageView) findViewById(R.id.cover);
        mSubtitleView = (TextView) findViewById(R.id.subtitle);
    }

    /**
     * Title and subtitle are set at once; the cover is requested from the item's cover image URL
     * through Picasso and appears once loaded.
     */
    public void setContentData(ChannelItem data) {
        mTitleView.setText(data.getTitle());
        mSubtitleView.setText(data.getSubtitle());
        Picasso.with(getContext()).load(data.getCover_image_url()).into(mCoverView);
    }

}
