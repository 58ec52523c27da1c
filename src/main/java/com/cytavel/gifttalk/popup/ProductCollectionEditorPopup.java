/*
 * Bottom-anchored, dimmed popup that lists a product's collections through a paginated adapter and
 * lets the user pick one or create a new one. create wires up the list, its header, the adapter
 * and the scroll listener, and the spinner shows until the adapter reports its first load. Tapping
 * the header opens a title dialog, and the resulting create request returns through
 * onRequestSuccess or onRequestFailure. A picked row or a successful create hands the collection
 * set and the chosen item to the listener. Scrolling near the end asks the adapter for the next
 * page.
 */
package com.cytavel.gifttalk.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.ProductCollectionByProductAdapter;
import com.cytavel.gifttalk.adapter.base.PaginationAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.model.container.ProductCollections;
import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.net.user.ProductCollectionCreateRequest;
import com.cytavel.gifttalk.popup.base.DimRootPopupWindow;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.util.Strings;

public class ProductCollectionEditorPopup extends DimRootPopupWindow
        implements AdapterView.OnItemClickListener,
        RequestListener<ProductCollection>, AbsListView.OnScrollListener,
        SpiceListAdapter.OnLoadingListener<ProductCollections> {
    public interface OnProductCollectionSelectedListener {
        void onProductCollectionSelected(ProductCollections productCollections, ProductCollection selected);
    }

    /**
     * Start to load the next page automatically before <code>PRE_FETCH_DISTANCE</code>
     * items till the last item in the list.
     */
    public static final int DEFAULT_PRE_FETCH_DISTANCE = 7;

    /**
     * Static, so the latest create call sets it for every instance; dismiss logs a cancel event
     * and clears it, while the pick and create paths close through super.dismiss and log no
     * cancel.
     */
    private static String mAnalyticCategory = null;
    private SpiceHub mSpiceHub;
    private OnProductCollectionSelectedListener mListener;
    private ProductCollectionByProductAdapter mAdapter;
    private ListView mListView;
    private View mProgressView;
    private int mPreFetchDistance = DEFAULT_PRE_FETCH_DISTANCE;
    /**
     * The last seen first-visible plus visible count, used to notice when the visible tail moves.
     */
    private int mLastTailPosition;
    /**
     * True once a next-page load is issued for the current near-end stretch; blocks repeat loads
     * until onScroll resets it.
     */
    private boolean mIsMoreRequested = false;

    public static ProductCollectionEditorPopup create(Activity activity, SpiceHub spiceHub,
                                                      String productId, final String analyticCategory, @NonNull OnProductCollectionSelectedListener listener) {
        mAnalyticCategory = analyticCategory;

        View rootView = activity.findViewById(android.R.id.content).getRootView();
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_product_collection_editor, (ViewGroup) rootView, false);

        ProductCollectionEditorPopup popup = new ProductCollectionEditorPopup(rootView, view);
        popup.mListener = listener;
        popup.mSpiceHub = spiceHub;
        popup.mAdapter = new ProductCollectionByProductAdapter(activity, spiceHub, productId);

        popup.mListView = (ListView) view.findViewById(R.id.list_view);
        // The header takes list position 0, which onItemClick treats as the create row; adapter
        // items start at position 1.
        popup.mListView.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.list_header_product_collection_editor, popup.mListView, false));
        popup.mListView.setAdapter(popup.mAdapter);
        popup.mListView.setOnItemClickListener(popup);
        // set scroll listener to mListView to do fetch more requests
        popup.mListView.setOnScrollListener(popup);

        popup.mProgressView = view.findViewById(R.id.progress_refreshing);
        // The spinner shows and the list hides until onLoadingCompleted or onLoadingException
        // runs.
        popup.setLoading(true);
        popup.mAdapter.setOnLoadingListener(popup);

        return popup;
    }

    private ProductCollectionEditorPopup(View rootView, View pickerView) {
        super(rootView, pickerView);
    }

    @Override
    public void onPrepareView(View contentView) {
        super.onPrepareView(contentView);
        setDimRoot(128);
        setAnimationStyle(R.style.PullUpDownPopupAnimation);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void show() {
        showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Any close through this method counts as a user cancel when a category is set.
     */
    @Override
    public void dismiss() {
        if (!TextUtils.isEmpty(mAnalyticCategory)) {
            AnalyticsManager.getInstance(getContext()).putEvent(mAnalyticCategory,
                    "favourite", "cancel", AnalyticsManager.DEFAULT);
        }
        mAnalyticCategory = null;
        super.dismiss();
    }

    public void setLoading(boolean enabled) {
        if (enabled) {
            mProgressView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, which opens the dialog for a new collection title.
        if (position == 0) {
            ViewGroup dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_product_collection_creator, null);

            final EditText edit = (EditText) dialogView.findViewById(R.id.input_title);

            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setView(dialogView)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            // show the soft keyboard together with the dialog window
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
            // The OK handler is replaced only after show, because the button exists only then;
            // this way a rejected title leaves the dialog open instead of the default
            // close-on-click.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title is trimmed first, so a title of spaces only counts as
                            // empty; the length limit is checked before the empty check.
                            String title = edit.getText().toString().trim();
                            if (Strings.MBWordCount(title) > 20) {
                                Toast.makeText(getContext(), R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
                            } else if (title.length() == 0) {
                                Toast.makeText(getContext(), R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
                            } else {
                                setLoading(true);
                                // The result arrives at this popup's onRequestSuccess or
                                // onRequestFailure, and the spinner stays until then.
                                mSpiceHub.getJacksonSpiceManager().execute(
                                        new ProductCollectionCreateRequest(title), ProductCollectionEditorPopup.this);
                                dialog.dismiss();
                            }
                        }
                    });
        } else {
            // Rows hold ProductCollection items; the listener gets the adapter's loaded
            // collections plus the tapped one, then the popup closes without the cancel event.
            ProductCollections productCollections = new ProductCollections(mAdapter.getSource());
            mListener.onProductCollectionSelected(productCollections,
                    (ProductCollection) parent.getAdapter().getItem(position));
            super.dismiss();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Toast.makeText(getContext(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
        // Restores the list so the user can try again; the popup stays open.
        setLoading(false);
    }

    @Override
    public void onRequestSuccess(ProductCollection productCollection) {
        setLoading(false);

        // The new collection is added to the loaded ones before notifying, so the listener sees it
        // in the set.
        ProductCollections productCollections = new ProductCollections(mAdapter.getSource());
        productCollections.add(productCollection);
        if (!TextUtils.isEmpty(mAnalyticCategory)) {
            AnalyticsManager.getInstance(getContext()).putEvent(mAnalyticCategory, "favourite", "add", AnalyticsManager.DEFAULT);
        }

        mListener.onProductCollectionSelected(productCollections, productCollection);
        super.dismiss();
    }

    public PaginationAdapter getPaginationAdapter() {
        return mAdapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The tail is one past the last visible position; with first 20 and 4 visible it is 24.
        int tailPosition = firstVisibleItem + visibleItemCount;
        if (mLastTailPosition != tailPosition) {
            mLastTailPosition = tailPosition;

            // When the tail moves to exactly one before the end, the guard is cleared so a request
            // can fire again.
            if (tailPosition == totalItemCount - 1) {
                mIsMoreRequested = false;
            }
        }

        // With distance 7 and 30 items, a tail of 24 exceeds 23 and triggers one load; the flag
        // resets once the tail drops to 23 or below, or the count grows, for example to 50.
        if (tailPosition > totalItemCount - getPreFetchDistance()) {
            if (!mIsMoreRequested) {
                mIsMoreRequested = true;
                requestListMore();
            }
        } else {
            mIsMoreRequested = false;
        }
    }

    public void requestListMore() {
        // Asks the adapter for one page of its page size at OFFSET_TAIL, with no state object.
        getPaginationAdapter().loadDataFromNetwork(PaginationAdapter.OFFSET_TAIL, getPaginationAdapter().getPageSize(), null);
    }

    public void requestListRefresh() {
        // ALWAYS_EXPIRED makes RoboSpice treat any cached result as stale, so the head page is
        // fetched again.
        getPaginationAdapter().loadDataFromNetwork(
                PaginationAdapter.OFFSET_HEAD, getPaginationAdapter().getPageSize(), DurationInMillis.ALWAYS_EXPIRED, null);
    }

    public int getPreFetchDistance() {
        return mPreFetchDistance;
    }

    public void setPreFetchDistance(int preFetchDistance) {
        mPreFetchDistance = preFetchDistance;
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<ProductCollections> request, Object cacheKey, Object state) {
        Toast.makeText(getContext(), R.string.error_general_network_failure, Toast.LENGTH_SHORT).show();
        setLoading(false);
        super.dismiss();
    }

    @Override
    public void onLoadingCompleted(ProductCollections result, SpiceRequest<ProductCollections> request, Object cacheKey, Object state) {
        setLoading(false);
    }
}
