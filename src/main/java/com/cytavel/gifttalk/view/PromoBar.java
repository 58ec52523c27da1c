/*
 * Builds a row of equal-width promotion cells from a list of Promotion beans and reports taps back
 * as zero-based list positions. setDataSource clears the row and inflates one cell per item, and
 * stores each cell's index in its tag. The bar itself is every cell's click listener: onClick
 * reads that tag and forwards the position to the delegate set through setDelegate, if there is
 * one.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Promotion;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives cell taps; while it is null, taps are ignored.
     */
    private OnClickedListener mDelegate;

    @Override
    public void onClick(View v) {
        if (null != mDelegate) {
            int position = (Integer) v.getTag();
            mDelegate.onClick(position - 1);
        }
    }


    public interface OnClickedListener {
        public void onClick(int position);
    }

    public PromoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the row from scratch on each call, so only the latest list's cells remain; an empty
     * list leaves the bar empty.
     */
    public void setDataSource(List<Promotion> promos) {

        removeAllViews();
        for (int i = 0; i < promos.size(); i++) {
            Promotion p = promos.get(i);
            LinearLayout v = (LinearLayout) inflate(getContext(), R.layout.list_item_promo_item, null);
            TextView textView = (TextView) v.findViewById(R.id.list_item_promo_text);
            textView.setText(p.getTitle());
            // The color string must be one Color.parseColor accepts, such as "#FF5500"; otherwise
            // it throws and the remaining cells are not added.
            textView.setTextColor(Color.parseColor(p.getColor()));

            ImageView imageView = (ImageView) v.findViewById(R.id.list_item_promo_image);
            // Icons load only when the context is a BaseActivity; otherwise the image view keeps
            // whatever the layout gives it.
            if (getContext() instanceof BaseActivity) {
                Picasso.with(getContext()).load(p.getIcon_url()).into(imageView);
            }
            // A width of 0 with weight 1 splits the row evenly, so three promotions get a third of
            // the width each.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            v.setLayoutParams(params);
            v.setGravity(Gravity.CENTER);

            v.setOnClickListener(this);
            // tag is position + 1; onClick reports position
            v.setTag(i + 1);
            addView(v);
        }
    }

    public OnClickedListener getDelegate() {
        return mDelegate;
    }

    public void setDelegate(OnClickedListener delegate) {
        mDelegate = delegate;
    }

}
