/*
 * Wraps the caller's adapter in an inner adapter that puts each header in front of the items as a
 * full row of cells. The header list is shared: the outer view adds and removes entries and
 * notifies the wrapper, and the wrapper reads the list on every call to work out counts and
 * positions. The wrapper also needs the grid's column count, which the view hands it when an
 * adapter is set and after each measure; a changed count is announced as a data change so the grid
 * rebuilds its rows. For example, with 2 headers and 3 columns, positions 0 to 5 are header cells
 * and position 7 is the wrapped adapter's item 1.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A {@link GridView} that shows header views above its items. Each header spans a whole row:
 * it sits in the row's first cell, stretched over the grid's width, and the other cells of the
 * row are empty placeholders.
 */
public class HeaderGridView extends GridView {

    /**
     * One header: the caller's view, the full-width container the grid actually gets, the object
     * getItem returns for the header's first cell, and whether that cell is enabled.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup container;
        Object data;
        boolean isSelectable;
    }

    /**
     * Kept in display order from the top; read directly by the wrapper adapter.
     */
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    /**
     * Null until setAdapter gets a non-null adapter; headers added before then are only listed,
     * and the wrapper sees them once it exists.
     */
    private HeaderViewGridAdapter mHeaderAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the grid has settled its column count, so header rows span exactly one row;
        // setNumColumns ignores non-positive and unchanged counts, so only a real change triggers
        // a data change.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.setNumColumns(getNumColumns());
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The header is wrapped so that it is measured over the grid's full inner width, not one
        // column's.
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        info.view = v;
        info.container = container;
        info.data = data;
        info.isSelectable = isSelectable;
        mHeaderViewInfos.add(info);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.size();
    }

    public boolean removeHeaderView(View v) {
        // Matches by identity and removes the first match; returns false when the view is not a
        // header.
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            FixedViewInfo info = mHeaderViewInfos.get(i);
            if (info.view == v) {
                mHeaderViewInfos.remove(i);
                if (mHeaderAdapter != null) {
                    mHeaderAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            // Unregisters the old wrapper from its adapter so it stops forwarding that adapter's
            // changes.
            mHeaderAdapter.release();
        }
        // A null adapter leaves no wrapper; listed headers stay hidden until a non-null adapter is
        // set.
        mHeaderAdapter = adapter == null ? null : new HeaderViewGridAdapter(adapter);
        if (mHeaderAdapter != null) {
            // Before the first measure the grid's count may not be positive, so at least 1 is
            // passed.
            mHeaderAdapter.setNumColumns(Math.max(1, getNumColumns()));
        }
        super.setAdapter(mHeaderAdapter);
    }

    /** Lays its header out over the grid's whole inner width rather than one column's. */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its horizontal padding, replacing the one-column
            // width the grid gives each cell.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Zero or less before the grid has been measured; the given spec is kept then.
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final DataSetObservable mDataSetObservable = new DataSetObservable();
        private final ListAdapter mAdapter;
        /**
         * Passes changes of the wrapped adapter on to the observers the grid registered on the
         * wrapper.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mDataSetObservable.notifyChanged();
            }

            @Override
            public void onInvalidated() {
                mDataSetObservable.notifyInvalidated();
            }
        };
        /**
         * Starts at 1 so the division and modulo in the position methods never divide by zero.
         */
        private int mNumColumns = 1;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void setNumColumns(int numColumns) {
            if (numColumns > 0 && mNumColumns != numColumns) {
                mNumColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        private int getHeaderCellCount() {
            // Each header takes a whole row: 2 headers at 3 columns give 6 cells.
            return mHeaderViewInfos.size() * mNumColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + mAdapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = getHeaderCellCount();
            if (position < cells) {
                // Only the first cell of a header marked selectable is enabled; the placeholders
                // never are.
                return position % mNumColumns == 0
                        && mHeaderViewInfos.get(position / mNumColumns).isSelectable;
            }
            return mAdapter.isEnabled(position - cells);
        }

        @Override
        public Object getItem(int position) {
            int cells = getHeaderCellCount();
            if (position < cells) {
                return position % mNumColumns == 0 ? mHeaderViewInfos.get(position / mNumColumns).data : null;
            }
            return mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = getHeaderCellCount();
            if (position >= cells) {
                return mAdapter.getItemId(position - cells);
            }
            // Header cells, placeholders included, have id -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = getHeaderCellCount();
            if (position < cells) {
                // Position 4 with 3 columns is header 1, column 1, so it gets a placeholder.
                ViewGroup container = mHeaderViewInfos.get(position / mNumColumns).container;
                if (position % mNumColumns == 0) {
                    return container;
                }
                // the other cells of a header row hold an invisible placeholder as tall as the header
                View placeholder = new View(parent.getContext());
                placeholder.setVisibility(View.INVISIBLE);
                // Takes the container's current height, which is 0 until the container has been
                // laid out.
                placeholder.setMinimumHeight(container.getHeight());
                return placeholder;
            }
            return mAdapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCellCount()) {
                // Header cells get the header/footer type so the grid never hands them back as
                // convertView to the wrapped adapter.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - getHeaderCellCount());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // Empty only when there are neither items nor headers.
            return mAdapter.isEmpty() && mHeaderViewInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The grid registers here; both the forwarded changes and the header changes reach it.
            mDataSetObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }
    }
}
