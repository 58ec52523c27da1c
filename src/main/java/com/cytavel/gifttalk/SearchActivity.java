/*
 * Runs a keyword search screen. The user types a keyword and triggers the IME search action or the
 * search button, and the activity then replaces its container with a SearchFragment that pages
 * between a product result list and an article result list. Each list fragment reads the keyword
 * from its arguments and builds a paginated adapter with it. While its list is empty during a
 * load, it shows the activity's shared loading dialog, and it cancels the dialog when the load
 * completes or calls reset() when it fails. The sort button opens a dropdown for the current tab;
 * picking an option stores an index into R.array.sort_options, clears the list and loads it again.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.ArticleSearchAdapter;
import com.cytavel.gifttalk.adapter.ProductSearchAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PaginationListFragment;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Articles;
import com.cytavel.gifttalk.model.container.Products;
import com.cytavel.gifttalk.popup.DropdownMenuPopup;
import com.cytavel.gifttalk.util.ContainerHost;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.cytavel.gifttalk.util.SideEffects;
import com.cytavel.gifttalk.util.SoftKeyboardHelper;
import com.octo.android.robospice.request.SpiceRequest;
import com.cydanix.foundation.util.AndroidBug5497WorkaroundSupportingTranslucentStatus;
import com.cydanix.foundation.view.TabWidget;

import java.util.Arrays;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Bundle key under which SearchFragment and both list fragments pass the keyword down, so
     * every level reads the same argument.
     */
    private static final String ARG_KEYWORD = "keyword";

    private EditText mKeywordEditor;
    private FrameLayout mContainer;
    /**
     * Records whether the sort button was visible when the editor gained focus, so losing focus
     * brings it back only if it had been showing.
     */
    private boolean mSortStateBeforeSearchFocus = false;

    /**
     * Shared by both result fragments, which post it while their list is empty during a load and
     * cancel it when loading ends; a user cancel calls reset() and abandons the current search.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper = new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_searching, 200, 500) {

        @Override
        public void onCancel(DialogInterface dialog) {
            SearchActivity.this.reset();
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mKeywordEditor = (EditText) findViewById(R.id.kw_editor);
        mKeywordEditor.setOnEditorActionListener(this);
        // While the editor has focus, the search button is shown and the sort button is hidden; on
        // blur the sort button returns only if the saved flag says it was visible.
        mKeywordEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                findViewById(R.id.action_search).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (hasFocus) {
                    mSortStateBeforeSearchFocus = findViewById(R.id.action_sort).getVisibility() == View.VISIBLE;
                    findViewById(R.id.action_sort).setVisibility(View.GONE);
                } else {
                    if (mSortStateBeforeSearchFocus) {
                        findViewById(R.id.action_sort).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_sort).setOnClickListener(this);
        findViewById(R.id.action_search).setOnClickListener(this);

        AndroidBug5497WorkaroundSupportingTranslucentStatus.assistActivity(this);
        // Only on a fresh start does the editor grab focus and open the keyboard; a recreated
        // activity keeps whatever focus state it had.
        if(savedInstanceState == null) {
            SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mKeywordEditor);
        }

        // The guide layout is inflated straight into the results container, so it occupies the
        // area where SearchFragment is later placed.
        if (SideEffects.connect(this).checkIfExplainSearchAction()) {
            getLayoutInflater().inflate(R.layout.guide_search_action, (ViewGroup) findViewById(R.id.container));
        }
    }

    /**
     * Consumes only the search action; any other action returns false so the editor keeps its
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            performSearch();
            return true;
        }

        return false;
    }

    /**
     * A tap that lands inside the results area while the editor has focus only clears that focus
     * (hiding the keyboard and search button). Returning true consumes the whole gesture, so the
     * tap doesn't also reach a list item. Raw screen coordinates are tested against the
     * container's global visible rectangle.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && mKeywordEditor.isFocused()) {

            Rect outRect = new Rect();
            mContainer.getGlobalVisibleRect(outRect);
            if (outRect.contains( (int) event.getRawX(), (int) event.getRawY())) {
                mKeywordEditor.clearFocus();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void performSearch() {

        // The keyword is trimmed, so input of only spaces is treated as empty and rejected with a
        // toast.
        String keyword = mKeywordEditor.getText().toString().trim();
        if (keyword.length() > 0) {
            // The fragment is tagged so onClick and reset() can look it up later. A new search
            // replaces any earlier results, and commitAllowingStateLoss lets the commit go through
            // even after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFragment.createInstance(keyword), SearchFragment.TAG).commitAllowingStateLoss();
            findViewById(R.id.action_sort).setVisibility(View.VISIBLE);
            // The sort button is made visible before focus is cleared, so it stays visible
            // whatever flag the focus listener remembered.
            mKeywordEditor.clearFocus();

            SideEffects.connect(this).announceSearchActed();
        } else {
            Toast.makeText(this, R.string.error_empty_keyword, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_sort: {
                // Sorting does nothing until a search has put a SearchFragment in place.
                SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG);
                if (searchFragment != null) {
                    // The pager's current page decides which popup and which list fragment to use;
                    // the tab constants double as page indexes.
                    switch (searchFragment.getViewPager().getCurrentItem()) {
                        case SearchFragment.TAB_SEARCH_PRODUCT: {
                            DropdownMenuPopup popup = DropdownMenuPopup.create(this, R.layout.dropdown_sort_product);
                            final ProductSearchFragment productSearchFragment = (ProductSearchFragment) searchFragment.getPagerAdapter().getFragmentAt(SearchFragment.TAB_SEARCH_PRODUCT);
                            final DropdownMenuPopup finalPopup = popup;
                            // Shared by every option in the dropdown. The clicked view becomes the
                            // only selected child, and the rest are deselected.
                            View.OnClickListener handler = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewGroup parent = (ViewGroup) v.getParent();
                                    for (int i = 0; i != parent.getChildCount(); ++i) {
                                        View c = parent.getChildAt(i);
                                        if (c == v) {
                                            // Choosing the option that is already selected changes
                                            // nothing but closes the popup.
                                            if (!c.isSelected()) {
                                                c.setSelected(true);
                                                // The sort index is the child position halved, so
                                                // options are expected at even positions; for
                                                // example, the child at index 4 maps to sort option
                                                // 2.
                                                productSearchFragment.setSort(parent.indexOfChild(v) / 2);
                                                // The loaded rows are cleared and the adapter
                                                // notified before requesting more, so the old order
                                                // disappears. With the count now 0, requestListMore
                                                // also posts the loading dialog.
                                                productSearchFragment.getPaginationAdapter().getSource().clear();
                                                productSearchFragment.getPaginationAdapter().notifyDataSetChanged();
                                                productSearchFragment.requestListMore();
                                            }
                                        } else {
                                            c.setSelected(false);
                                        }
                                        finalPopup.dismiss();
                                    }
                                }
                            };
                            // The product dropdown wires four options, matching sort indexes 0 to
                            // 3 at child positions 0, 2, 4 and 6.
                            popup.getContentView().findViewById(R.id.sort_none).setOnClickListener(handler);
                            popup.getContentView().findViewById(R.id.sort_ranking).setOnClickListener(handler);
                            popup.getContentView().findViewById(R.id.sort_price_ascending).setOnClickListener(handler);
                            popup.getContentView().findViewById(R.id.sort_price_descending).setOnClickListener(handler);
                            popup.show(v);
                            // Mark the current sort item as selected
                            ViewGroup parent = (ViewGroup) popup.getContentView().findViewById(R.id.sort_none).getParent();
                            // This is the reverse of the handler's mapping: sort index 1 marks the
                            // child at position 2.
                            View c = parent.getChildAt(productSearchFragment.getSort() * 2);
                            c.setSelected(true);
                        }
                        break;
                        case SearchFragment.TAB_SEARCH_ARTICLE: {
                            DropdownMenuPopup popup = DropdownMenuPopup.create(this, R.layout.dropdown_sort_article);
                            final ArticleSearchFragment articleSearchFragment = (ArticleSearchFragment) searchFragment.getPagerAdapter().getFragmentAt(SearchFragment.TAB_SEARCH_ARTICLE);
                            final DropdownMenuPopup finalPopup = popup;
                            View.OnClickListener handler = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewGroup parent = (ViewGroup) v.getParent();
                                    for (int i = 0; i != parent.getChildCount(); ++i) {
                                        View c = parent.getChildAt(i);
                                        if (c == v) {
                                            if (!c.isSelected()) {
                                                c.setSelected(true);
                                                articleSearchFragment.setSort(parent.indexOfChild(v) / 2);
                                                articleSearchFragment.getPaginationAdapter().getSource().clear();
                                                articleSearchFragment.getPaginationAdapter().notifyDataSetChanged();
                                                articleSearchFragment.requestListMore();
                                            }
                                        } else {
                                            c.setSelected(false);
                                        }
                                        finalPopup.dismiss();
                                    }
                                }
                            };
                            // The article dropdown wires only two options, so only sort indexes 0
                            // and 1 can be chosen for articles.
                            popup.getContentView().findViewById(R.id.sort_none).setOnClickListener(handler);
                            popup.getContentView().findViewById(R.id.sort_ranking).setOnClickListener(handler);
                            popup.show(v);
                            ViewGroup parent = (ViewGroup) popup.getContentView().findViewById(R.id.sort_none).getParent();
                            View c = parent.getChildAt(articleSearchFragment.getSort() * 2);
                            c.setSelected(true);
                        }
                        break;
                    }
                }
            }
            break;
            case R.id.action_search: {
                performSearch();
            }
            break;
            case R.id.action_back: {
                // popBackStackImmediate returns false when there is nothing to pop, in which case
                // the activity closes.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Returns the screen to its pre-search state: the results fragment is removed, the sort button
     * hidden, the loading dialog cancelled and the editor refocused. It is called on load failure
     * and when the dialog is cancelled.
     */
    public void reset() {
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG)).commitAllowingStateLoss();
        // Refocusing is posted 100 ms later rather than done at once, so the removal transaction
        // and the dialog cancel go first.
        mKeywordEditor.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mKeywordEditor);
            }
        }, 100);
        findViewById(R.id.action_sort).setVisibility(View.GONE);
        mProgressDialogHelper.cancel();
    }

    public IndeterminateLoadingDialogHelper getProgressDialogHelper() {
        return mProgressDialogHelper;
    }

    /**
     * Result list for products. Its adapter is built from the keyword argument and the sort order
     * chosen through setSort.
     */
    public static class ProductSearchFragment extends PaginationListFragment<Product, Products> implements AdapterView.OnItemClickListener {

        public static Fragment createInstance(String keyword) {
            Fragment f = new ProductSearchFragment();

            Bundle arg = new Bundle();
            arg.putString(SearchActivity.ARG_KEYWORD, keyword);
            f.setArguments(arg);

            return f;
        }
        
        @Override
        public String getScreenName() {
            return "search_gift";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_search_product, container, false);
        }

        @Override
        public SpiceListAdapter<Product, Products> createAdapter() {
            return new ProductSearchAdapter(getActivity(), getSpiceHub(), getArguments().getString(SearchActivity.ARG_KEYWORD));
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The sort saved by onSaveInstanceState is restored before the adapter is attached to
            // the list.
            if (savedInstanceState != null) {
                setSort(savedInstanceState.getInt("sort", 0));
            }
            getListView().setAdapter(getAdapter());
            getListView().setOnItemClickListener(this);

            ContainerHost.take(view).setEmptyView(getAdapter());
            GlobPre.getIns(getActivity()).saveObjectToStorage("gift_category", "gift_search_view");
        }

        @Override
        public void requestListMore() {
            super.requestListMore();

            // Only when the adapter holds no rows (the first page, or after a sort change cleared
            // it) is the blocking dialog shown; later pages load without it.
            if (getAdapter().getCount() == 0) {
                ((SearchActivity) getActivity()).getProgressDialogHelper().post();
            }
        }

        @Override
        public void onLoadingCompleted(Products result, SpiceRequest<Products> request, Object cacheKey, Object state) {
            // Every completed page cancels the dialog, whether or not it was posted for this
            // request.
            super.onLoadingCompleted(result, request, cacheKey, state);

            ((SearchActivity) getActivity()).getProgressDialogHelper().cancel();
        }

        @Override
        public void onLoadingException(Exception e, SpiceRequest<Products> request, Object cacheKey, Object state) {
            // A failed load shows a toast and then calls reset(), which discards both result tabs,
            // not just this one.
            super.onLoadingException(e, request, cacheKey, state);

            Toast.makeText(getActivity(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
            ((SearchActivity) getActivity()).reset();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            // Rows whose item is not a Product are ignored.
            if (item instanceof Product) {
                startActivity(ProductActivity.createIntent(getActivity(), ((Product) item).getId()));
            }
        }

        /**
         * Translates an index into its R.array.sort_options string for the adapter; an index
         * outside the array throws.
         */
        public void setSort(int i) {
            ((ProductSearchAdapter) getAdapter()).setSort(getResources().getStringArray(R.array.sort_options)[i]);
        }

        public int getSort() {
            // Maps the adapter's sort string back to its index, giving -1 if the string is not in
            // R.array.sort_options.
            return Arrays.asList(getResources().getStringArray(R.array.sort_options)).indexOf(((ProductSearchAdapter) getAdapter()).getSort());
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The sort is saved as an index, and onViewCreated restores it through setSort.
            outState.putInt("sort", getSort());
        }
    }

    /**
     * Result list for articles, built the same way as the product list but with an article adapter
     * and ArticleActivity as the target on click.
     */
    public static class ArticleSearchFragment extends PaginationListFragment<Article, Articles> implements AdapterView.OnItemClickListener {

        public static Fragment createInstance(String keyword) {
            Fragment f = new ArticleSearchFragment();

            Bundle arg = new Bundle();
            arg.putString(SearchActivity.ARG_KEYWORD, keyword);
            f.setArguments(arg);

            return f;
        }
        
        @Override
        public String getScreenName() {
            return "search_post";
        }

        @Override
        public SpiceListAdapter<Article, Articles> createAdapter() {
            // Unlike the product adapter, this one also receives the fragment itself.
            return new ArticleSearchAdapter(getActivity(), getSpiceHub(), getArguments().getString(SearchActivity.ARG_KEYWORD), this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_search_article, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the saved sort index before the list is bound to the adapter.
                setSort(savedInstanceState.getInt("sort", 0));
            }
            getListView().setAdapter(getAdapter());
            getListView().setOnItemClickListener(this);

            ContainerHost.take(view).setEmptyView(getAdapter());
            GlobPre.getIns(getActivity()).saveObjectToStorage("CATEGORY", "post_search_view");
        }

        @Override
        public void onPause() {
            // Leaving this fragment dismisses the shared dialog immediately instead of through the
            // helper's normal cancel.
            super.onPause();
            ((SearchActivity) getActivity()).getProgressDialogHelper().cancelImmediate();
        }

        @Override
        public void requestListMore() {
            super.requestListMore();

            // The dialog appears only while the list is empty, as in the product fragment.
            if (getAdapter().getCount() == 0) {
                ((SearchActivity) getActivity()).getProgressDialogHelper().post();
            }
        }

        @Override
        public void requestListRefresh() {
            super.requestListRefresh();
        }

        @Override
        public void onLoadingCompleted(Articles result, SpiceRequest<Articles> request, Object cacheKey, Object state) {
            // Each completed load cancels the shared dialog.
            super.onLoadingCompleted(result, request, cacheKey, state);

            ((SearchActivity) getActivity()).getProgressDialogHelper().cancel();
        }

        @Override
        public void onLoadingException(Exception e, SpiceRequest<Articles> request, Object cacheKey, Object state) {
            super.onLoadingException(e, request, cacheKey, state);

            // The failure path shows a toast and then calls reset(), which removes the whole
            // search result screen.
            Toast.makeText(getActivity(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
            ((SearchActivity) getActivity()).reset();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof Article) {
                startActivity(ArticleActivity.createIntent(getActivity(), (Article) item));
            }
        }

        /**
         * Uses the same R.array.sort_options as products, although the article dropdown only
         * offers indexes 0 and 1.
         */
        public void setSort(int i) {
            ((ArticleSearchAdapter) getAdapter()).setSort(getResources().getStringArray(R.array.sort_options)[i]);
        }

        public int getSort() {
            // Gives -1 when the adapter's sort string is not in R.array.sort_options.
            return Arrays.asList(getResources().getStringArray(R.array.sort_options)).indexOf(((ArticleSearchAdapter) getAdapter()).getSort());
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("sort", getSort());
        }
    }

    /**
     * Two-page container for the results. It creates the product and article fragments on demand
     * and keeps the tab widget and ViewPager showing the same page.
     */
    public static class SearchFragment extends FragmentPagerFragment implements ViewPager.OnPageChangeListener, TabWidget.OnTabSelectionChanged {

        public static final String TAG = SearchFragment.class.getSimpleName();

        /**
         * These values are the pager positions and tab indexes, and SearchActivity.onClick matches
         * getCurrentItem() against them.
         */
        public static final int TAB_SEARCH_PRODUCT = 0;
        public static final int TAB_SEARCH_ARTICLE = 1;
        public static final int COUNT_TAB_SEARCH = 2;
        private TabWidget mTabWidget;

        public static Fragment createInstance(String keyword) {
            Fragment f = new SearchFragment();

            Bundle arg = new Bundle();
            arg.putString(SearchActivity.ARG_KEYWORD, keyword);
            f.setArguments(arg);

            return f;
        }

        @Override
        protected FragmentPagerAdapter createPagerAdapter() {

            // Child fragments go through the child fragment manager and are created lazily per
            // position, each getting the same keyword; a position outside the two tabs yields
            // null.
            return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment createItem(int position) {
                    Fragment f = null;
                    switch (position) {
                        case TAB_SEARCH_PRODUCT:
                            f = ProductSearchFragment.createInstance(getArguments().getString(SearchActivity.ARG_KEYWORD));
                            break;
                        case TAB_SEARCH_ARTICLE:
                            f = ArticleSearchFragment.createInstance(getArguments().getString(SearchActivity.ARG_KEYWORD));
                            break;
                    }
                    return f;
                }

                @Override
                public int indexOf(Fragment fragment) {
                    // Maps a fragment back to its page by type, so ArticleSearchFragment gives 1,
                    // ProductSearchFragment gives 0 and anything else gives -1.
                    return (fragment instanceof ArticleSearchFragment) ? SearchFragment.TAB_SEARCH_ARTICLE : (fragment instanceof ProductSearchFragment ? SearchFragment.TAB_SEARCH_PRODUCT : -1);
                }

                @Override
                public int getCount() {
                    return COUNT_TAB_SEARCH;
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_search, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The page listener is set before the adapter, so page changes from this point on
            // reach onPageSelected.
            getViewPager().setOnPageChangeListener(this);
            getViewPager().setAdapter(getPagerAdapter());

            mTabWidget = (TabWidget) view.findViewById(R.id.complex_tab_widget);
            mTabWidget.setTabSelectionListener(this);
            // Initialises the tab widget from the pager's current page, which may be a restored
            // page rather than 0.
            mTabWidget.setCurrentTab(getViewPager().getCurrentItem());
        }

        /**
         * Tab clicks move the pager, and onPageSelected moves the tab widget, keeping the two in
         * step both ways.
         */
        @Override
        public void onTabSelectionChanged(int tabIndex, boolean clicked) {
            getViewPager().setCurrentItem(tabIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes update the highlighted tab to match the new page.
            mTabWidget.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
