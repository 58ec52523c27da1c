/*
 * An abstract fragment that shows a SpiceListAdapter's data in a HeaderGridView inflated from
 * fragment_gridview. The adapter is built by the subclass in onCreate and restored from a nested
 * bundle when there is saved state. It is saved under the same key in onSaveInstanceState. The
 * fragment registers itself as the adapter's loading listener, with empty callbacks for subclasses
 * to override.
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
import com.cytavel.gifttalk.view.HeaderGridView;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

public abstract class GridViewFragment<E extends Parcelable, T extends List<E>> extends BaseFragment implements SpiceListAdapter.OnLoadingListener<T> {

    /**
     * The single key under which the adapter's own state bundle is nested inside the fragment's
     * saved state.
     */
    private static final String STATE_KEY_LIST_ADAPTER = "list_adapter";

    private HeaderGridView mGridView;
    private SpiceListAdapter<E, T> mListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain R.id.grid_view as a HeaderGridView, which is cast in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_gridview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only stores the view; the adapter is not attached to the grid here.
        mGridView = (HeaderGridView) view.findViewById(R.id.grid_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built before any view exists, so it outlives view recreation.
        // createAdapter must not return null, because setAdapter dereferences it.
        SpiceListAdapter<E, T> adapter = createAdapter();
        if (savedInstanceState != null) {
            adapter.onRestoreInstanceState(savedInstanceState.getBundle(STATE_KEY_LIST_ADAPTER));
        }

        setAdapter(adapter);
    }

    /**
     * Creates the adapter that backs this grid.
     */
    public abstract SpiceListAdapter<E, T> createAdapter();

    public SpiceListAdapter<E, T> getAdapter() {
        return mListAdapter;
    }

    public void setAdapter(SpiceListAdapter<E, T> listAdapter) {
        mListAdapter = listAdapter;

        // A listener already set by createAdapter is kept; this fragment becomes the listener only
        // when none is set.
        if (mListAdapter.getOnLoadingListener() == null) {
            mListAdapter.setOnLoadingListener(this);
        }
    }

    public AbsListView getGridView() {
        return mGridView;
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
        // The adapter writes into a fresh bundle, which is nested under one key and read back in
        // onCreate.
        mListAdapter.onSaveInstanceState(bundle);
        outState.putBundle(STATE_KEY_LIST_ADAPTER, bundle);
    }
}
