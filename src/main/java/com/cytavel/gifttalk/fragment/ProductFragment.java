/*
 * Shows one product's details: an image carousel with a page indicator, title, price, description,
 * a favourite action, a market action, and two child tabs holding an HTML detail page and the
 * comments. The product starts out as the fragment argument and is replaced each time a
 * ProductRequest refresh succeeds, after which updateProductView rebinds every view. Changing a
 * collection or sending a comment triggers that refresh. The market action either opens the
 * product's market URI in an external component or opens the item through the trade SDK's
 * ItemService, then posts the outcome back to the server. Sharing runs through a platform picker
 * and a sharing agent, and a Weibo SSO handler is kept alive until the share ends so that activity
 * results can be forwarded to it.
 */
package com.cytavel.gifttalk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.LoginActivity;
import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductImageAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ItemWrappers;
import com.cytavel.gifttalk.fragment.base.FragmentPagerFragment;
import com.cytavel.gifttalk.fragment.base.PagerTabbedScrollableComplexFragment;
import com.cytavel.gifttalk.fragment.base.ScrollableWebViewFragment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.model.TaokeParamsPro;
import com.cytavel.gifttalk.model.User;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.content.ProductRequest;
import com.cytavel.gifttalk.net.stat.ShareProductStatRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionItemAppendRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionItemDeleteRequest;
import com.cytavel.gifttalk.network.ItemsRequest;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.cytavel.gifttalk.popup.ProductCollectionEditorPopup;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.share.integration.NewSharingAgent;
import com.cytavel.gifttalk.share.integration.NewSharingPlatformPicker;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.ExternalComponent;
import com.cytavel.gifttalk.util.NoopRequestListener;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.util.UseModel;
import com.cytavel.gifttalk.util.WeiboUtils;
import com.cytavel.gifttalk.view.PageIndicatorView;
import com.cytavel.gifttalk.view.TabItemView;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.cydanix.foundation.view.EnhancedViewPager;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import com.octo.android.robospice.persistence.DurationInMillis;

public class ProductFragment extends PagerTabbedScrollableComplexFragment
        implements CommentEditorPopup.OnCommentEventListener, View.OnClickListener {

    private ViewPager mImagePager;
    private ProductImageAdapter mImageAdapter;
    private PageIndicatorView mIndicatorView;
    private TextView mTitleView;
    private TextView mPriceView;
    private TextView mDescriptionView;
    private View mFavouriteActionView;
    private TextView mMarketActionView;
    private TabItemView mCommentTabView;
    /**
     * Tab count and indices must stay in step with the cases in createItem and indexOf; positions
     * 0 and 1 are the only ones that yield a fragment.
     */
    private static final int COUNT_TAB_PRODUCT = 2;
    private static final int TAB_PRODUCT_DETAIL = 0;
    private static final int TAB_PRODUCT_COMMENT = 1;
    /**
     * Cached product, filled lazily from the arguments by getProductDetail and replaced by
     * MetadataRequestListener after each successful refresh.
     */
    private ProductDetail mProductDetail;
    private NewSharingAgent mSharingAgent = NewSharingAgent.create();
    /**
     * Non-null only from the moment Weibo is picked until its share completes or fails;
     * handleSsoHanlder forwards activity results to it during that window.
     */
    private SsoHandler mSsoHandler;
    /**
     * Looked up in onViewCreated; when it is null, showTaokeItemDetail falls back to the market
     * URI.
     */
    private ItemService mItemService;

    /**
     * The product is stored under ARG_PRODUCT, which is where getProductDetail reads it back as a
     * ProductDetail.
     */
    public static ProductFragment newInstance(Product product) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductDetail getProductDetail() {
        if (mProductDetail == null) {
            // Read only on the first call; after a refresh the field already holds the newer
            // details, and MetadataRequestListener also writes them back into the arguments.
            mProductDetail = getArguments().getParcelable(ARG_PRODUCT);
        }
        return mProductDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mItemService = AlibabaSDK.getService(ItemService.class);
        mImagePager = (ViewPager) view.findViewById(R.id.banner);
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Adapter positions run past the real image count, so they are wrapped onto
                // indicator pages; with 3 images, position 7 shows page 7 % 3 = 1.
                mIndicatorView.setCurrentPage(position % mIndicatorView.getPageCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTitleView = (TextView) view.findViewById(R.id.title);
        mPriceView = (TextView) view.findViewById(R.id.price);
        mDescriptionView = (TextView) view.findViewById(R.id.description);
        mIndicatorView = (PageIndicatorView) view.findViewById(R.id.banner_indicator);
        mFavouriteActionView = view.findViewById(R.id.action_favourite);
        mFavouriteActionView.setOnClickListener(this);
        mMarketActionView = (TextView) view.findViewById(R.id.action_market);
        mMarketActionView.setOnClickListener(this);
        mCommentTabView = (TabItemView) view.findViewById(R.id.tab_title_product_comment);

        // Has to run after every view lookup above, since it binds all of them and creates the
        // mImageAdapter used on the next lines.
        updateProductView();
        // Only on first creation, because a restored pager keeps its own position; the page-count
        // check also keeps the modulo below from dividing by zero.
        if (savedInstanceState == null && mIndicatorView.getPageCount() > 0) {
            // Starts near the middle of the adapter at a multiple of the image count, so there is
            // room to swipe both ways and the first image shows; if the adapter reports 1000 items
            // with 3 images, 500 - 500 % 3 = 498, and 498 % 3 = 0.
            mImagePager.setCurrentItem(
                    mImageAdapter.getCount() / 2 - mImageAdapter.getCount() / 2 % mIndicatorView.getPageCount());
        }
    }

    private void updateProductView() {
        // A new adapter is built on every refresh so that a changed image group is picked up.
        mImageAdapter = new ProductImageAdapter(getSpiceHub(), getProductDetail().getImageGroup());
        mImagePager.setAdapter(mImageAdapter);
        getYaActionBar().setTitle(getProductDetail().getSource().getPageTitle());
        mTitleView.setText(getProductDetail().getName());
        mPriceView.setText(getProductDetail().getPrice());
        mMarketActionView.setText(getProductDetail().getSource().getButtonTitle());
        mDescriptionView.setText(getProductDetail().getDescriptionText());
        // A null image group counts as zero pages.
        mIndicatorView.setPageCount(getProductDetail().getImageGroup() == null ? 0 : getProductDetail().getImageGroup().length);
        mIndicatorView.setCurrentPage(mImagePager.getCurrentItem());
        mCommentTabView.setTitle(getString(R.string.tab_product_comment, getProductDetail().getCommentCount()));
        mFavouriteActionView.setSelected(getProductDetail().getLiked());
        // The market button is hidden when the product has no market URI, so the market branch of
        // onClick is only reachable when one exists.
        mMarketActionView.setVisibility(getProductDetail().getMarketUri() != null ? View.VISIBLE : View.GONE);
        // Three layouts: no images hides the pager; one image turns off swiping and hides the
        // indicator; more than one shows both and allows paging. The casts require the banner view
        // to be an EnhancedViewPager.
        if (getProductDetail().getImageGroup() == null || getProductDetail().getImageGroup().length == 0) {
            mImagePager.setVisibility(View.GONE);
        } else if (getProductDetail().getImageGroup().length == 1) {
            ((EnhancedViewPager) mImagePager).setPagingEnabled(false);
            mIndicatorView.setVisibility(View.GONE);
        } else {
            mImagePager.setVisibility(View.VISIBLE);
            mIndicatorView.setVisibility(View.VISIBLE);
            ((EnhancedViewPager) mImagePager).setPagingEnabled(true);
        }
    }

    @Override
    protected FragmentPagerFragment.FragmentPagerAdapter createPagerAdapter() {
        // Children come from the child fragment manager, so the tab fragments are tied to this
        // fragment's lifecycle.
        return new FragmentPagerFragment.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment createItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case TAB_PRODUCT_DETAIL:
                        // The detail tab renders the product's HTML with a base URL taken from the
                        // URL_WEB_HOST online parameter (VeldeBexConfig.URI_WEB_HOST when unset)
                        // plus "/items". An inline style is prepended that fixes paragraph and
                        // heading font sizes and makes images full width.
                        fragment = ScrollableWebViewFragment.createInstance(ScrollableWebViewFragment.class,
                                "http://" + OnlineParamsUtil
                                        .get(getActivity().getFilesDir().getPath(), "URL_WEB_HOST",
                                                VeldeBexConfig.URI_WEB_HOST) + "/items",
                                "<style type=\"text/css\">p { font-size: 14px; } h2 { font-size: 18px; } img { width: 100% }</style>"
                                        + getProductDetail().getDetailContentHtml());
                        break;

                    case TAB_PRODUCT_COMMENT:
                        fragment = CommentFragment.newInstance(getProductDetail());
                        break;
                }
                // Any position other than the two tab indices returns null.
                return fragment;
            }

            @Override
            public int indexOf(Fragment fragment) {
                // Maps a fragment back to its tab by type; anything else gets NO_INDEX.
                if (fragment instanceof ScrollableWebViewFragment) {
                    return TAB_PRODUCT_DETAIL;
                } else if (fragment instanceof CommentFragment) {
                    return TAB_PRODUCT_COMMENT;
                }
                return NO_INDEX;
            }

            @Override
            public int getCount() {
                return COUNT_TAB_PRODUCT;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /* Comment editor */

    @Override
    public void onCommentCancel() {
        // The comment editor sits on the back stack, so popping it immediately closes the editor.
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onCommentSent() {
        // The editor is closed first, then the comment tab reloads its list and the details are
        // fetched again so the comment count in the tab title updates. The cast relies on index
        // TAB_PRODUCT_COMMENT holding a CommentFragment, as createItem ensures.
        getFragmentManager().popBackStackImmediate();
        ((CommentFragment) getPagerAdapter().getFragmentAt(
                TAB_PRODUCT_COMMENT)).requestListRefresh();
        requestUpdateProductDetail();
        sendAnalytic(getActivity(), "comment", "send");
    }

    /* Product action */

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.action_favourite:
                // A user saved under this key counts as logged in; without one, the login screen
                // opens instead of the collection picker.
                User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                if (user != null) {
                    ProductCollectionEditorPopup.create(getActivity(), getSpiceHub(),
                            mProductDetail.getId(), ProductActivity.mAnalyticCategory,
                            new ProductCollectionEditorPopup.OnProductCollectionSelectedListener() {
                                @Override
                                public void onProductCollectionSelected(ProductCollections productCollections,
                                        final ProductCollection productCollection) {
                                    // The membership flag is flipped locally before the request,
                                    // and the request type follows the new value: a collection
                                    // that did not hold the product becomes true and gets an
                                    // append request, while one that did becomes false and gets a
                                    // delete request by collection id.
                                    productCollection.setContainsTarget(!productCollection.getContainsTarget());
                                    SpiceRequest request;
                                    if (productCollection.getContainsTarget()) {
                                        request = new ProductCollectionItemAppendRequest(productCollection,
                                                mProductDetail);
                                    } else {
                                        request = new ProductCollectionItemDeleteRequest(productCollection.getId(),
                                                mProductDetail);
                                    }
                                    getSpiceHub().getJacksonSpiceManager().execute(request, new RequestListener() {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            // do nothing
                                        }

                                        @Override
                                        public void onRequestSuccess(Object object) {
                                            // The flipped flag also chooses which analytics label
                                            // and toast follow a success.
                                            if (productCollection.getContainsTarget()) {
                                                sendAnalytic(getActivity(), "favourite", "select");
                                                Toast.makeText(getActivity(),
                                                        R.string.toast_product_added_to_product_collection,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                sendAnalytic(getActivity(), "favourite", "unfavourite");
                                                Toast.makeText(getActivity(),
                                                        R.string.toast_product_remove_from_product_collection,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            // Re-fetches the details so the liked state and the
                                            // other fields reflect the server after the change.
                                            requestUpdateProductDetail();
                                        }
                                    });
                                }
                            }).show();
                } else {
                    // need login
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.action_market:
                ProductDetail productDetail = getProductDetail();
                // The external URI path is taken when the market type is "0", when the online flag
                // does not parse as true (Boolean.parseBoolean gives false for null or any text
                // other than "true" in any case), or when there is no purchase id; only if all
                // three checks pass does the item open through ItemService.
                if ("0".equals(productDetail.getMarketType()) || (!Boolean
                        .parseBoolean(OnlineParamsUtil.get(getActivity().getFilesDir().toString(), "ShowBaichuan")))
                        || TextUtils.isEmpty(productDetail.getPurchaseId())) {
                    Intent intent = ExternalComponent
                            .createIntentWithAnyUri(getActivity(), Uri.parse(getProductDetail().getMarketUri()));
                    // createIntentWithAnyUri can return null, and in that case a toast is shown
                    // instead of starting an activity.
                    if (intent != null) {
                        sendAnalytic(getActivity(), "buy", "");
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_unsupported_action, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String mPurchaseIds = productDetail.getPurchaseId();
                    // The purchase id has to be a decimal number, since it is parsed into the long
                    // item id.
                    showTaokeItemDetail(getActivity(), Long.parseLong(mPurchaseIds));
                }
                break;
            case R.id.action_share:
                shareToFriends();
                break;
        }
    }

    /**
     * ALWAYS_EXPIRED makes the request ignore any cached copy and fetch fresh data, which is then
     * stored under the per-product cache key.
     */
    private void requestUpdateProductDetail() {
        getSpiceHub().getJacksonSpiceManager().execute(new ProductRequest(getProductDetail().getId()),
                ProductRequest.createCacheKey(getProductDetail().getId()), DurationInMillis.ALWAYS_EXPIRED,
                new MetadataRequestListener());
    }

    /**
     * A failure leaves the current details and views as they are. A success replaces the cached
     * details, stores them in the arguments so later reads and a recreated fragment see them, and
     * rebinds every view.
     */
    class MetadataRequestListener implements RequestListener<ProductDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // do nothing
        }

        @Override
        public void onRequestSuccess(ProductDetail metadata) {
            mProductDetail = metadata;
            getArguments().putParcelable(UseModel.ARG_PRODUCT, metadata);
            updateProductView();
        }
    }

    class ProductActionListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!(spiceException instanceof RequestCancelledException)) {
                if (!mFavouriteActionView.isSelected()) {
                    Toast.makeText(getActivity(), R.string.error_adding_to_favourite, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.error_removing_from_favourite, Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "Article action failed.", spiceException);
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            requestUpdateProductDetail();
        }
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout container) {
        super.onPopulateRightAreaItems(container);
        // Inflating with the container as root attaches the menu and returns the container, so the
        // share button is found inside it and routed to onClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_product, container);
        view.findViewById(R.id.action_share).setOnClickListener(this);
    }

    /* Share */

    private void shareToFriends() {
        // Sharing does nothing unless product details are available.
        if (getProductDetail() != null) {
            NewSharingPlatformPicker
                    .create(getActivity(), new NewSharingPlatformPicker.OnSharingPlatformSelectedListener() {
                        @Override
                        public boolean beforePlatformSelected() {
                            return false;
                        }

                        @Override
                        public void onPlatformSelected(NewSharingPlatform platform) {

                            // Only Weibo gets an SSO handler; other platforms are handed whatever
                            // mSsoHandler holds, which the completion and failure callbacks reset
                            // to null.
                            if (platform == NewSharingPlatforms.WEIBO) {
                                mSsoHandler = WeiboUtils.getSsoHandler(getActivity());
                            }

                            mSharingAgent.on(getProductDetail())
                                    .to(mSharingAgent.new ShareAdapter(platform, mSsoHandler) {

                                        @Override
                                        public void onShareComplete(String platformId) {
                                            // A completed share records an analytics event and
                                            // posts a share stat for the product, whose response
                                            // is ignored, before the SSO handler is released.
                                            sendSuccessShareAnalytic(platformId, ProductActivity.mAnalyticCategory);
                                            getSpiceHub().getJacksonSpiceManager()
                                                    .execute(new ShareProductStatRequest(getProductDetail().getId()),
                                                            new NoopRequestListener());
                                            mSsoHandler = null;
                                        }

                                        @Override
                                        public void onShareFailure(String platformId, Throwable throwable) {
                                            mSsoHandler = null;
                                        }

                                    })
                                    .share(getActivity());
                        }

                        @Override
                        public void onCancel() {
                            sendAnalytic(getActivity(), "share", "cancel");
                        }
                    })
                    .show();
        }
    }

    /**
     * Events are dropped whenever ProductActivity's static analytics category is empty or null.
     */
    private void sendAnalytic(Context context, String action, String label) {
        if (!TextUtils.isEmpty(ProductActivity.mAnalyticCategory)) {
            AnalyticsManager.getInstance(context).putEvent(ProductActivity.mAnalyticCategory, action, label, AnalyticsManager.DEFAULT);
        }
    }

    public void showTaokeItemDetail(Activity activity, final long id) {
        // Without the trade service, the market URI opens the same way as the plain market branch
        // of onClick.
        if (mItemService == null) {
            startActivity(ExternalComponent.createIntentWithAnyUri(getActivity(), Uri.parse(getProductDetail().getMarketUri())));

        } else {
            TaeWebViewUiSettings mTaeWebViewUiSettings = new TaeWebViewUiSettings();
            TaokeParams mTaokeParams = new TaokeParamsPro();

            // Opens the item detail by numeric id with default web view settings and a
            // TaokeParamsPro; both outcomes are reported to the server through
            // responseBaichuanCode.
            mItemService.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    // A payment success is reported with error code 0 and an empty message.
                    responseBaichuanCode(true, String.valueOf(id), 0, "");
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    responseBaichuanCode(false, String.valueOf(id), errorCode, msg);
                }

            }, mTaeWebViewUiSettings, id, 1, null, mTaokeParams);


        }


    }

    private void responseBaichuanCode(boolean isSuccess, String itemIds, int errorCode, String msg) {

        HashMap<String, String> params = new HashMap<String, String>();

        // Code "0" is the default and is overwritten on failure together with the message; a
        // failure with errorCode 7 and msg "x" sends code=7 and msg=x, while a success sends only
        // code=0.
        params.put("code", "0");

        if (!isSuccess){
            params.put("code", String.valueOf(errorCode));
            params.put("msg", msg);
        }

        // The report is an asynchronous Retrofit call keyed by the item id, and both outcomes are
        // only logged.
        createApi(ItemsRequest.class).responseBaichuanCode(itemIds, params,
                new Callback<ApiObject<ItemWrappers>>() {
                    @Override
                    public void success(ApiObject<ItemWrappers> items_apiObject, Response response) {
                        CommonLog.e("ItemsRequest =========== success : ");

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        CommonLog.e("ItemsRequest =========== failure call : " + error.getMessage());
                    }
                });

    }


    /**
     * Forwards an activity result to the pending SSO handler so a Weibo authorization can finish;
     * when no share is waiting, the result is ignored.
     */
    public void handleSsoHanlder(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
