/*
 * Shows a list of brands. onCreate puts a BrandFragment into the container layout. The fragment's
 * adapter loads Brand items from a Brands container through the spice hub. Tapping a row opens
 * that brand's particulars screen, and a failed load shows a short network-error toast.
 */
package com.cytavel.gifttalk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cytavel.gifttalk.adapter.BrandListAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.SwipeRefreshListFragment;
import com.cytavel.gifttalk.model.Brand;
import com.cytavel.gifttalk.model.container.Brands;
import com.octo.android.robospice.request.SpiceRequest;

public class BrandActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        getYaActionBar().setTitle("品牌专区");
        // commitAllowingStateLoss lets the replace run even after state has been saved, without
        // throwing; a transaction made that late can be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new BrandFragment())
                .commitAllowingStateLoss();
    }

    @Override public String getScreenName() {
        return "brand_list";
    }

    public static class BrandFragment extends SwipeRefreshListFragment<Brand, Brands> implements AdapterView.OnItemClickListener {
        @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(getAdapter());
        }

        @Override public SpiceListAdapter<Brand, Brands> createAdapter() {
            return new BrandListAdapter(getActivity(),getSpiceHub());
        }

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition can return objects that are not brands, such as header or footer
            // rows. The instanceof test, which also rejects null, makes those taps do nothing.
            Object obj = parent.getItemAtPosition(position);
            if (obj != null && obj instanceof Brand) {
                startActivity(BrandParticularsActivity.createIntent(getActivity(),(Brand) obj));
            }
        }

        @Override public void onResume() {
            super.onResume();
            // Redraws every row each time the fragment resumes, for example when coming back from
            // a brand's particulars screen.
            getAdapter().notifyDataSetChanged();
        }

        @Override public void onLoadingException(Exception exception, SpiceRequest<Brands> request, Object cacheKey, Object customData) {
            // The base class handles the failure first; the toast is only added feedback.
            super.onLoadingException(exception, request, cacheKey, customData);
            Toast.makeText(getActivity(),R.string.error_network,Toast.LENGTH_SHORT).show();
        }
    }
}
