/*
 * Hosts the category screen as a ViewPager whose pages come from CategoryViewPagerAdapter. A
 * two-tab switch sits in the action bar's center area and a search action in its right area. Tab
 * taps move the pager without animation, and swipes report back through onPageSelected. Both
 * routes go through onSwitchClick, which restyles the tabs and records the selected tab's view id,
 * so the styling can be restored when the center area is rebuilt.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SearchActivity;
import com.cytavel.gifttalk.adapter.CategoryViewPagerAdapter;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;

public class CategoryFragment extends RetrofitBaseFragment implements View.OnClickListener, ViewPager
        .OnPageChangeListener{


    public static final String TAG = CategoryFragment.class.getSimpleName();

    private static final String IMAGE_CACHE_DIR = "category";

    private ViewPager mViewpager;

    private TextView mArticleTab;
    private TextView mProductTab;

    /**
     * Holds the view id of the last selected tab, not a page index; it is 0 until a tab is chosen.
     */
    private int mCurrentIndex;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewpager = (ViewPager) view.findViewById(R.id.pager);
        mViewpager.setAdapter(new CategoryViewPagerAdapter(getChildFragmentManager()));
        // Swipes reach onPageSelected through this listener, so the tab styling follows the
        // visible page.
        mViewpager.setOnPageChangeListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_search:
                // The search action is wired up in onPopulateRightAreaItems.
                startActivity(SearchActivity.createIntent(getActivity()));
                break;
            case R.id.article_switch:
                onSwitchClick(v);
                // Switches with no animation. If the page actually changes, onPageSelected
                // restyles the tabs again with the same result.
                mViewpager.setCurrentItem(0,false);
                break;
            case R.id.product_switch:
                onSwitchClick(v);
                mViewpager.setCurrentItem(1,false);
                break;
        }
    }

    /**
     * Needs mArticleTab and mProductTab, which only onPopulateCenterAreaItems assigns. When the
     * product tab is chosen, it gets the white background and accent text; any other non-null view
     * marks the article tab that way instead. A null view changes nothing.
     */
    private void onSwitchClick(View v) {
        if (v != null) {
            mCurrentIndex = v.getId();
            if (v.getId() == R.id.product_switch) {
                mArticleTab.setBackgroundResource(R.drawable.category_switch_l);
                mProductTab.setBackgroundResource(R.drawable.category_switch_r_white);
                mProductTab.setTextColor(getResources().getColor(R.color.accent));
                mArticleTab.setTextColor(getResources().getColor(R.color.white));
            } else {
                mArticleTab.setBackgroundResource(R.drawable.category_switch_l_white);
                mProductTab.setBackgroundResource(R.drawable.category_switch_r);
                mProductTab.setTextColor(getResources().getColor(R.color.white));
                mArticleTab.setTextColor(getResources().getColor(R.color.accent));
            }
        }

    }

    @Override
    public String getScreenName() {
        return "category_post";
    }

    @Override
    public void onPopulateCenterAreaItems(LinearLayout root) {
        super.onPopulateCenterAreaItems(root);
        getLayoutInflater(null).inflate(R.layout.menu_switch, root);
        mArticleTab = (TextView) root.findViewById(R.id.article_switch);
        mArticleTab.setOnClickListener(this);
        mProductTab = (TextView) root.findViewById(R.id.product_switch);
        mProductTab.setOnClickListener(this);
        // Restores the last choice after the switch is inflated again. If no view in root has the
        // stored id, null is passed and the tabs keep the styling from the layout.
        onSwitchClick(root.findViewById(mCurrentIndex));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 maps to the article tab; every other position maps to the product tab.
        if (position == 0) {
            onSwitchClick(mArticleTab);
        }else{
            onSwitchClick(mProductTab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout root) {
        super.onPopulateRightAreaItems(root);
        getLayoutInflater(null).inflate(R.layout.menu_home, root);
        // The shared home menu is reused here: its action_night_switch and action_open_scanner
        // items are hidden, and only the search action gets a listener.
        root.findViewById(R.id.action_night_switch).setVisibility(View.GONE);
        root.findViewById(R.id.action_open_scanner).setVisibility(View.GONE);
        root.findViewById(R.id.action_search).setOnClickListener(this);
    }
}
