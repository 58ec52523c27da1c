/*
 * Lists the comments of one product in a scrollable, paginated list and opens a comment editor
 * popup, either for a tapped comment or for a new comment through the comment button. The product
 * comes from the arguments set by newInstance and is read when the base class asks for an adapter.
 * An empty-message view is bound to the adapter through ContainerHost and is kept below an
 * overlay, moving with the overlay height and scroll offset that the base class reports. Loading
 * errors whose cause is not an HTTP client error show a network toast.
 */
package com.cytavel.gifttalk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cytavel.gifttalk.ProductActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.CommentAdapter;
import com.cytavel.gifttalk.adapter.base.SpiceListAdapter;
import com.cytavel.gifttalk.fragment.base.ScrollablePaginationListFragment;
import com.cytavel.gifttalk.model.Comment;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.container.Comments;
import com.cytavel.gifttalk.popup.CommentEditorPopup;
import com.cytavel.gifttalk.util.ContainerHost;
import com.octo.android.robospice.request.SpiceRequest;

import org.springframework.web.client.HttpClientErrorException;

public class CommentFragment extends ScrollablePaginationListFragment<Comment, Comments> implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Product mProduct;
    private View mEmptyMessageView;

    public static CommentFragment newInstance(Product product) {
        CommentFragment f = new CommentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setAdapter(getAdapter());
        getListView().setOnItemClickListener(this);

        view.findViewById(R.id.product_action_comment).setOnClickListener(this);

        mEmptyMessageView = view.findViewById(R.id.container_empty);
        ContainerHost.take(mEmptyMessageView).setEmptyView(getAdapter());
    }

    /**
     * mProduct is assigned only here, and onClick passes it to the editor, so the adapter must be
     * created before the comment button is used.
     */
    @Override
    public SpiceListAdapter<Comment, Comments> createAdapter() {
        Bundle args = getArguments();
        mProduct = args.getParcelable(ARG_PRODUCT);
        return new CommentAdapter(mProduct, getActivity(), getSpiceHub());
    }

    @Override
    public void onLoadingException(Exception e, SpiceRequest<Comments> request, Object cacheKey,
            Object state) {
        super.onLoadingException(e, request, cacheKey, state);
        // A failure whose cause is an HttpClientErrorException, which Spring uses for 4xx
        // responses, shows no toast; every other failure shows error_network.
        if (!(e.getCause() instanceof HttpClientErrorException)) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the empty view just below the visible edge of the overlay, clamped at 0. For example,
     * with an overlay of 300 and a scroll of 120 the margin is 180; with a scroll of 400 it is 0.
     */
    private void setEmptyViewPosition(int top) {
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) mEmptyMessageView.getLayoutParams();
        layoutParams.topMargin = Math.max(0, top);
        mEmptyMessageView.requestLayout();
    }

    @Override
    public void setScrollTop(int y) {
        super.setScrollTop(y);
        setEmptyViewPosition(getOverlayHeight() - y);
    }

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);
        setEmptyViewPosition(getOverlayHeight() - t);
    }

    @Override
    public void setOverlayHeight(int height) {
        super.setOverlayHeight(height);
        // A new overlay height places the empty view as if the content were not scrolled.
        setEmptyViewPosition(height);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter, and the instanceof check means only
        // Comment rows open the editor.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Comment) {
            // These casts require the host activity to be a ProductActivity and the parent
            // fragment to be a ProductFragment.
            CommentEditorPopup.create((ProductActivity) getActivity(), (Comment) object,
                    (ProductFragment) getParentFragment()).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_action_comment:
                CommentEditorPopup.create((ProductActivity) getActivity(), mProduct,
                        (ProductFragment) getParentFragment()).show();
                break;
        }
    }

}
