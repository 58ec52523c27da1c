/*
 * An abstract fragment that shows a SpiceListAdapter in an AbsListView from fragment_list, with an
 * empty view displayed when there are no items. The adapter is created and restored in onCreate.
 * onViewCreated reuses that adapter, or creates one if there is none, and restores it again from
 * the same saved bundle. onSaveInstanceState writes the adapter's state under a single key. The
 * fragment becomes the adapter's loading listener unless one is already set.
 */
package com.cytavel.gifttalk.fragment.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

public abstract class ListFragment<E extends Parcelable, T extends List<E>> extends BaseFragment implements SpiceListAdapter.OnLoadingListener<T> {

    /**
     * The key under which the adapter's state bundle is nested in the fragment's saved state.
     */
    private static final String STATE_KEY_LIST_ADAPTER = "list_adapter";

    private AbsListView mListView;
    private SpiceListAdapter<E, T> mListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (AbsListView) view.findViewById(R.id.list_view);
		// The layout must provide R.id.empty_view, which the list shows while its adapter has no
		// items.
		mListView.setEmptyView(view.findViewById(R.id.empty_view));

        // The adapter from onCreate is normally reused. When the fragment is recreated with saved
        // state, that adapter is restored a second time here from the same bundle.
        SpiceListAdapter<E, T> adapter = getAdapter() != null ? getAdapter() : createAdapter();
        if (savedInstanceState != null && adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState.getBundle(STATE_KEY_LIST_ADAPTER));
        }

        // setAdapter dereferences its argument, so a null from createAdapter throws here despite
        // the null check above.
        setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpiceListAdapter<E, T> adapter = createAdapter();
        // The null check guards only the restore; setAdapter below still requires a non-null
        // adapter.
        if (savedInstanceState != null && adapter != null) {
            adapter.onRestoreInstanceState(savedInstanceState.getBundle(STATE_KEY_LIST_ADAPTER));
        }

        setAdapter(adapter);
    }

    public abstract SpiceListAdapter<E, T> createAdapter();

    public SpiceListAdapter<E, T> getAdapter() {
        return mListAdapter;
    }

    public void setAdapter(SpiceListAdapter<E, T> listAdapter) {
        mListAdapter = listAdapter;

        // A listener already set by the subclass is kept; otherwise this fragment receives the
        // loading callbacks.
        if (mListAdapter.getOnLoadingListener() == null) {
            mListAdapter.setOnLoadingListener(this);
        }
    }

    public AbsListView getListView() {
        return mListView;
    }

    @Override
    public void onLoadingException(Exception exception, SpiceRequest<T> request, Object spiceKey, Object argument) {

    }

    @Override
    public void onLoadingCompleted(T list, SpiceRequest<T> request, Object spiceKey, Object argument) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle bundle = new Bundle();
        // Written into a fresh bundle and nested under STATE_KEY_LIST_ADAPTER, which both onCreate
        // and onViewCreated read back.
        mListAdapter.onSaveInstanceState(bundle);
        outState.putBundle(STATE_KEY_LIST_ADAPTER, bundle);
    }
}
