/*
 * Row for one category, with a title bar above a grid of its subcategories. Tapping a grid cell
 * starts an activity for that subcategory. setContent binds the data, and the view itself listens
 * for grid clicks.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.AmazingActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.CategoriesSubcategoriesAdapter;
import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.bean.Subcategories;

public class ProductCategoriesItemView extends LinearLayout implements AdapterView.OnItemClickListener {

    public static final String TAG = ProductCategoriesItemView.class.getSimpleName();
    private TextView mTitle;
    private GridView mGridview;
    private RelativeLayout mTitleLayout;

    public ProductCategoriesItemView(Context context) {
        super(context);
        initView();
    }

    public ProductCategoriesItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductCategoriesItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.list_product_categories_item, this);
        mTitle = (TextView) findViewById(R.id.title);
        mGridview = (GridView) findViewById(R.id.gridview);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        mGridview.setOnItemClickListener(this);
    }

    public void setContent(Category data, int position) {
        // The first row hides its title bar, and every other row shows the category name.
        if (position == 0) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitle.setText(data.getName());
        }
        // A new adapter is built on each bind, so a recycled row fully replaces its grid contents.
        mGridview.setAdapter(new CategoriesSubcategoriesAdapter(data));
    }

    /**
     * Expects the grid's items to be Subcategories, or the cast throws. The intent is started from
     * this view's context.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Subcategories item = (Subcategories) parent.getItemAtPosition(position);
        getContext().startActivity(AmazingActivity.createIntent(getContext(), item));
    }
}
