/*
 * Header for a brand detail screen; it inflates its layout once it has been inflated from XML and
 * keeps references to a banner image, a brand icon, a name and an introduction text.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class BrandParticularsHeadView extends RelativeLayout {

    private ImageView mHeadBanner;
    private ImageView mBrandIcon;
    private TextView mBrandName;
    private TextView mBrandIntroduce;

    public BrandParticularsHeadView(Context context) {
        super(context);
    }

    public BrandParticularsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandParticularsHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so a header built in code gets no
        // children; initView must follow so its lookups find them.
        inflate(getContext(), R.layout.item_brand_particulars_head, this);
        initView();
    }

    public void initView() {
        mHeadBanner = (ImageView) findViewById(R.id.iv_head_banner);
        mBrandIcon = (ImageView) findViewById(R.id.iv_head_banner_icon);
        mBrandName = (TextView) findViewById(R.id.tv_brand_name);
        mBrandIntroduce = (TextView) findViewById(R.id.tv_brand_introduce);
    }
}
