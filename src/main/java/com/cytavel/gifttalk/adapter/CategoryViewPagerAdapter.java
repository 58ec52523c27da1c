/*
 * Supplies the fragments of the two category pages to a fragment pager, indexed by the PAGE_
 * constants.
 */
package com.cytavel.gifttalk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.gifttalk.fragment.ArticleCategoryFragment;
import com.cytavel.gifttalk.fragment.ProductCategoryFragment;

/**
 * The two pages of the category tab: article categories, then product categories.
 */
public class CategoryViewPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_ARTICLE = 0;
    public static final int PAGE_PRODUCT = 1;

    public CategoryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == PAGE_ARTICLE) {
            return new ArticleCategoryFragment();
        }
        // Any position other than PAGE_ARTICLE, including one out of range, gets a product page.
        return new ProductCategoryFragment();
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of PAGE_ constants handled in getItem.
        return 2;
    }
}
