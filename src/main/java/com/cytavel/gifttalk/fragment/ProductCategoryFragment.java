/*
 * Shows product categories in two linked lists, a menu on one side and a product list on the
 * other, with adapters over the same mCategories list. The list is loaded once from the product
 * tree request and reused when the view is created again. Tapping a menu entry jumps the product
 * list to that position. Scrolling the product list marks the category at its first visible row as
 * selected and scrolls the menu to it, and a separate button opens AmazingActivity.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.gifttalk.AmazingActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductCategoriesAdapter;
import com.cytavel.gifttalk.adapter.ProductCategoryMenuAdapter;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Categories;
import com.cytavel.gifttalk.bean.Category;
import com.cytavel.gifttalk.fragment.base.RetrofitBaseFragment;
import com.cytavel.gifttalk.network.CategoryRequest;
import com.cytavel.gifttalk.util.CommonLog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 商品类目
 */
public class ProductCategoryFragment extends RetrofitBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView productList;

    private ListView menuList;

    private List<Category> mCategories;

    private ProductCategoriesAdapter mProductCategoriesAdapter;

    private ProductCategoryMenuAdapter mProductCategoryMenuAdapter;

    /**
     * Starts at -1, so the first onScroll with items differs from it and sets the selection.
     */
    private int mFirstVisibleItem = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_category, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        menuList = (ListView) view.findViewById(R.id.menu_list);
        productList = (ListView) view.findViewById(R.id.product_list);
        productList.setOnScrollListener(this);
        menuList.setOnItemClickListener(this);
        view.findViewById(R.id.rl_gift_artifact).setOnClickListener(this);

        // Categories kept from an earlier view are reused without a new request, with fresh
        // adapters for the new list views.
        if (mCategories != null && mCategories.size() > 0) {
            mProductCategoryMenuAdapter = new ProductCategoryMenuAdapter(mCategories);
            menuList.setAdapter(mProductCategoryMenuAdapter);
            mProductCategoriesAdapter = new ProductCategoriesAdapter(mCategories);
            productList.setAdapter(mProductCategoriesAdapter);
        } else {
            createApi(CategoryRequest.class).requestProductTree(new ProductTreeCallback(this));
        }

    }

    class ProductTreeCallback extends RetrofitBaseFragment.FragmentCallBack<ApiObject<Categories>> {

        protected ProductTreeCallback(RetrofitBaseFragment retrofitBaseFragment) {
            super(retrofitBaseFragment);
        }

        @Override
        public void success(ApiObject<Categories> categoryApiObject, Response response) {
            if (mCategories == null) {
                mCategories = new ArrayList<>();
            }
            // Drops incoming categories already held, by equals, before appending: holding A and
            // receiving A,B leaves A,B.
            categoryApiObject.getData().getCategories().removeAll(mCategories);
            mCategories.addAll(categoryApiObject.getData().getCategories());

            // Both adapters are rebuilt over the same list, so the menu and the products show the
            // same categories.
            mProductCategoryMenuAdapter = new ProductCategoryMenuAdapter(mCategories);
            menuList.setAdapter(mProductCategoryMenuAdapter);
            mProductCategoriesAdapter = new ProductCategoriesAdapter(mCategories);
            productList.setAdapter(mProductCategoriesAdapter);

        }

        @Override
        public void failure(RetrofitError error) {
            CommonLog.e("ProductTreeCallback  ======= failure call : " + error.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount != 0) {
            // Work runs only when the first visible row changes, not on every scroll callback.
            if (mFirstVisibleItem != firstVisibleItem) {
                mFirstVisibleItem = firstVisibleItem;
                // The first visible row index is used directly as a category index, leaving
                // exactly that one category selected and all others cleared.
                for (int i = 0; i < mCategories.size(); i++) {
                    if (i == mFirstVisibleItem) {
                        mCategories.get(i).setIsSelected(true);
                    } else {
                        mCategories.get(i).setIsSelected(false);
                    }
                }
                mProductCategoryMenuAdapter.notifyDataSetChanged();
                // The offset is the height of the menu's first visible child, so the selected
                // entry settles about one row below the menu's top.
                menuList.smoothScrollToPositionFromTop(mFirstVisibleItem, menuList.getChildAt(0).getHeight());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The menu position is used as the product-list position; the scroll this causes then
        // drives onScroll, which updates the menu selection.
        productList.setSelection(position);
    }

    @Override
    public void onClick(View view) {
        // Only the rl_gift_artifact view registers this listener in the view created here.
        switch (view.getId()) {
            case R.id.rl_gift_artifact:
                startActivity(AmazingActivity.createIntent(getActivity()));
                break;
        }
    }
}
