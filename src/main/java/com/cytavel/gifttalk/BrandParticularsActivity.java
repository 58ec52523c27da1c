/*
 * Shows one brand's details from a brand id passed in the intent. onCreate joins a
 * BrandInfoRequest already pending under that id's cache key. If none is pending,
 * onRequestNotFound starts a new request that ignores cached data. On success, the result is
 * handed through fragment arguments to a BrandIntroduceFragment. That fragment fills a header with
 * banner, icon, name and description, and builds a two-tab pager: the brand's commodities and a
 * web view of its HTML content. On failure the error is logged and a toast is shown.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.fragment.BrandCommodityFragment;
import com.cytavel.gifttalk.fragment.base.BaseFragment;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.gifttalk.fragment.base.ScrollableWebViewFragment;
import com.cytavel.gifttalk.model.Brand;
import com.cytavel.gifttalk.model.BrandParticulars;
import com.cytavel.gifttalk.net.content.BrandInfoRequest;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.squareup.picasso.Picasso;

public class BrandParticularsActivity extends BaseActivity implements PendingRequestListener<BrandParticulars> {

    //传递品牌ID
    private static final String BRANDID = "brandId";
    /**
     * Argument key for the BrandParticulars parcelable, written by newInstance and read back by
     * getBrandPraticulars.
     */
    private static final String BRANDPARTICULARS = "brandParticulars";
    /**
     * Read from the intent in onCreate. It builds the cache key for both the pending-request
     * lookup and the new request, so the two must match for a recreated activity to rejoin its
     * request.
     */
    private String mBrandId;


    /**
     * The tab indices below must run from 0 to COUNT_TAB_BRAND - 1, and createItem and indexOf
     * must agree on them.
     */
    private static final int COUNT_TAB_BRAND = 2;
    private static final int TAB_BRAND_DETAIL = 0;
    private static final int TAB_BRAND_INTRODUCE = 1;

    /**
     * Uses only the brand's id; the brand itself must not be null.
     */
    public static Intent createIntent(Context context, Brand brand) {
        return createIntent(context, brand.getId());
    }

    public static Intent createIntent(Context context, String brandId) {
        Intent intent = new Intent(context, BrandParticularsActivity.class);
        intent.putExtra(BRANDID, brandId);
        return intent;
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        mBrandId = getIntent().getStringExtra(BRANDID);

        getYaActionBar().setTitle(R.string.brand_titile_name);
        // RoboSpice attaches this listener if a request with the same result class and cache key
        // is still running, for example after a rotation. Otherwise it calls onRequestNotFound.
        getJacksonSpiceManager().addListenerIfPending(BrandParticulars.class, BrandInfoRequest.createCacheKey(mBrandId), this);
    }

    @Override public void onRequestNotFound() {
        // ALWAYS_EXPIRED makes the request skip any cached copy and fetch again. Reusing the same
        // cache key lets a later addListenerIfPending find this request.
        getJacksonSpiceManager().execute(new BrandInfoRequest(mBrandId), BrandInfoRequest.createCacheKey(mBrandId), DurationInMillis.ALWAYS_EXPIRED, this);
    }

    @Override public void onRequestFailure(SpiceException spiceException) {
        CommonLog.e(spiceException.getMessage());
        Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
    }

    @Override public void onRequestSuccess(BrandParticulars brandParticulars) {
        // Each success swaps in a new fragment built from the fresh result, replacing any earlier
        // one in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, BrandIntroduceFragment.newInstance(brandParticulars))
                .commitAllowingStateLoss();
    }

    @Override public String getScreenName() {
        return "brand_detail";
    }


    public static class BrandIntroduceFragment extends PagerTabbedScrollableComplexFragment {

        /**
         * Lazily unpacked from the arguments by getBrandPraticulars; do not read it directly.
         */
        private BrandParticulars mBrandParticulars;
        private ImageView iv_banner, iv_icon;
        private TextView tv_brandName, tv_brandIntroduce;


        public static BrandIntroduceFragment newInstance(BrandParticulars brandParticulars) {
            BrandIntroduceFragment fragment = new BrandIntroduceFragment();
            Bundle args = new Bundle();
            args.putParcelable(BRANDPARTICULARS, brandParticulars);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The first call unparcels the arguments; later calls return the cached object. It relies
         * on newInstance having set the arguments.
         */
        private BrandParticulars getBrandPraticulars() {
            if (mBrandParticulars == null) {
                mBrandParticulars = (BrandParticulars) getArguments().getParcelable(BRANDPARTICULARS);
            }
            return mBrandParticulars;
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates with a null root, so the layout's own root layout parameters are not
            // resolved against the container.
            return inflater.inflate(R.layout.fragment_brand_particulars, null);
        }

        @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            iv_banner = (ImageView) view.findViewById(R.id.iv_head_banner);
            iv_icon = (ImageView) view.findViewById(R.id.iv_head_banner_icon);
            tv_brandName = (TextView) view.findViewById(R.id.tv_brand_name);
            tv_brandIntroduce = (TextView) view.findViewById(R.id.tv_brand_introduce);

            Picasso.with(getActivity()).load(getBrandPraticulars().getmBannerImgUri()).into(iv_banner);
            Picasso.with(getActivity()).load(getBrandPraticulars().getmIconImgUri()).into(iv_icon);
            tv_brandName.setText(getBrandPraticulars().getmName());
            tv_brandIntroduce.setText(getBrandPraticulars().getmDesc());

        }

        @Override protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
            return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {
                // Only the two tab indices build a fragment; any other position returns null.
                @Override public Fragment createItem(int position) {
                    BaseFragment fragment = null;
                    switch (position) {
                        case TAB_BRAND_DETAIL:
                            fragment = BrandCommodityFragment.newInstance(getBrandPraticulars());
                            break;
                        case TAB_BRAND_INTRODUCE:
                            CommonLog.e(getBrandPraticulars().getmContenthtml());
                            // The web host comes from online parameters stored under the app's
                            // files directory, falling back to VeldeBexConfig.URI_WEB_HOST;
                            // "/items" is appended. The result is passed to the web fragment
                            // together with the brand's HTML.
                            String urlBrand = OnlineParamsUtil.get(getActivity().getFilesDir().getPath(), "URL_WEB_HOST", VeldeBexConfig.URI_WEB_HOST) + "/items";
                            fragment = ScrollableWebViewFragment.createInstance(ScrollableWebViewFragment.class, urlBrand, getBrandPraticulars().getmContenthtml());
                            break;
                    }
                    return fragment;
                }

                // Maps a fragment back to its tab by type, so it must mirror createItem. Any other
                // fragment type gives -1.
                @Override public int indexOf(Fragment fragment) {
                    int index = -1;
                    if (fragment instanceof BrandCommodityFragment) index = TAB_BRAND_DETAIL;
                    else if (fragment instanceof ScrollableWebViewFragment) index = TAB_BRAND_INTRODUCE;
                    return index;
                }

                @Override public int getCount() {
                    // Must equal the number of cases handled in createItem.
                    return COUNT_TAB_BRAND;
                }
            };
        }


    }
}
