/*
 * Shows one product's detail screen. The product id is the last path segment of the intent's data
 * URI. A RoboSpice request for ProductDetail is either rejoined, if one is already pending under
 * the same cache key, or started fresh, and on success a ProductFragment is put into the
 * container. A loading dialog is posted at creation and cancelled on success or failure; if the
 * user cancels it, the activity finishes. A gift category is moved once from storage into a static
 * field at creation and cleared on destroy.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cytavel.gifttalk.fragment.ProductFragment;
import com.cytavel.gifttalk.model.ProductDetail;
import com.cytavel.gifttalk.net.content.ProductRequest;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.persistence.DurationInMillis;

public class ProductActivity extends RetrofitBaseActivity implements PendingRequestListener<ProductDetail> {

    /**
     * Static, so it is shared by all instances; it holds the category read in onCreate and is
     * reset to null in onDestroy.
     */
    public static String mAnalyticCategory = null;
    public static final String GIFT_CATEGORY = "gift_category";
    public static Intent createIntent(Context context, Object productId) {
        // The id is appended as the URI's last path segment, which onCreate reads back with
        // getLastPathSegment; for example, productId 42 gives the segment "42".
        return createIntent(context, Uri.parse("dantang://dantang.com/items/" + productId));
    }

    public static Intent createIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.setData(uri);
        return intent;
    }

    private String mProductId;
    /**
     * Static so that onActivityResult can reach it; it holds the fragment from the most recent
     * successful load.
     */
    private static ProductFragment mProductFragment;

    /**
     * Overriding onCancel makes backing out of the loading dialog close the whole screen, not just
     * the dialog.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper = new IndeterminateLoadingDialogHelper(this, R.string.dialog_note_loading_product, 300L, 500L) {

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ProductActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        getYaActionBar().setTitle(R.string.page_title_product);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Reading the value and then storing null makes the category one-shot: the next
        // ProductActivity created without a fresh save reads null.
        mAnalyticCategory = loadObjectFromStorage(GIFT_CATEGORY, String.class);
        saveObjectToStorage(GIFT_CATEGORY, null);
        if (uri != null) {
            // Without intent data, mProductId stays null and is passed as-is to the cache key and
            // the request.
            mProductId = uri.getLastPathSegment();
        }
        // If a request under this key is already running, this listener joins it; otherwise
        // RoboSpice calls onRequestNotFound, which starts a new one.
        getJacksonSpiceManager().addListenerIfPending(ProductDetail.class, ProductRequest.createCacheKey(mProductId), this);

        mProgressDialogHelper.post();
    }

    @Override
    public void onRequestNotFound() {
        // ALWAYS_EXPIRED treats any cached copy as stale, so the product is fetched from the
        // network each time but stays keyed so it can be rejoined.
        getJacksonSpiceManager().execute(
                new ProductRequest(mProductId),
                ProductRequest.createCacheKey(mProductId),
                DurationInMillis.ALWAYS_EXPIRED,
                this);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Toast.makeText(this, R.string.error_product_failed, Toast.LENGTH_SHORT).show();
        mProgressDialogHelper.cancel();
    }

    @Override
    public void onRequestSuccess(ProductDetail productDetail) {

        // A null result does nothing, so the loading dialog stays up.
        if (productDetail != null) {
            mProductFragment = ProductFragment.newInstance(productDetail);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mProductFragment)
                .commitAllowingStateLoss();

            mProgressDialogHelper.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProgressDialogHelper.cancelImmediate();
    }

    @Override
    public String getScreenName() {
        return "gift_view";
    }

    @Override
    public void onDestroy() {
        // Resets the shared category so a later instance doesn't report a stale one.
        mAnalyticCategory = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mProductFragment != null) {
            // Every result is forwarded to the last created fragment's handleSsoHanlder, whatever
            // the request code.
            mProductFragment.handleSsoHanlder(requestCode,resultCode,data);
        }
    }
}
