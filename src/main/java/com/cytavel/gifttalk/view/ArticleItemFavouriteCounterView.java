/*
 * Shows an article's favourite count beside an icon and plays a bounce on the icon for a like. The
 * constructor must call createInternalView before looking up the count and icon views, since both
 * come from the inflated layout. setCount stores the number and hides the text when it is zero.
 * getCount returns the stored number even while the text is hidden.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class ArticleItemFavouriteCounterView extends LinearLayout implements CounterView {
    private ImageView mImageView;
    private TextView mCountView;

    /**
     * Kept apart from the TextView so getCount still returns the last value set when the text is
     * hidden.
     */
    private int mCount = 0;

    public ArticleItemFavouriteCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleItemFavouriteCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        createInternalView();
        mCountView = (TextView) findViewById(R.id.favourite_count);
        mImageView = (ImageView) findViewById(R.id.icon_view);
    }

    @Override
    public void createInternalView() {
        setBackgroundResource(R.drawable.bg_feed_favourite);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.counter_article_item_favourite_view, this);
    }

    @Override
    public void setCount(int count) {
        mCount = count;

        // Zero hides the number entirely rather than showing "0". Negative counts are shown as
        // written.
        if (count == 0) {
            mCountView.setVisibility(View.GONE);
        } else {
            mCountView.setText(String.valueOf(count));
            mCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public void playLikeAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
        anim.setInterpolator(new OvershootInterpolator());
        // The platform's medium animation time replaces the resource's duration. The overshoot
        // interpolator makes the icon run past its end state before settling.
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        mImageView.startAnimation(anim);
    }
}
