/*
 * Lays out adapter items in two equal-width columns and scrolls its content with scrollTo, so
 * child views keep fixed content coordinates and only the offset moves. Item places are worked out
 * lazily in three parallel arrays for a growing prefix of positions: computeRecords extends that
 * prefix down to a given bottom, and populate attaches the items overlapping the viewport,
 * recycles the rest into per-view-type scrap lists and re-places items whose measured height
 * changed. Touch drags and Scroller flings both go through trackMotionScroll, which clamps the
 * offset and then calls populate. A data, margin or width change discards the records, and the
 * next layout rebuilds them.
 */
package com.cytavel.gifttalk.view.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertically scrolling grid whose items keep their own heights: each item goes to the bottom
 * of the shortest column. Only the items in view are attached; the others' views are recycled.
 * Reports scrolling to an {@link AbsListView.OnScrollListener} (with a null view) and taps on an
 * item to the {@link AdapterView.OnItemClickListener}.
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

    /**
     * Fixed at two; column width, column choice and the bottoms array are all sized from it.
     */
    private static final int COLUMN_COUNT = 2;

    private ListAdapter mAdapter;
    /**
     * Set by the observer, setItemMargin and setAdapter, and consumed by the next populate, which
     * then drops every view, every scrap list and every record.
     */
    private boolean mDataChanged;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled like a change: views and records are discarded at
            // the next layout.
            onChanged();
        }
    };

    private int mItemMargin;
    private int mColumnWidth;

    /* where each item goes, known for the first mRecordCount items */
    private int[] mTops = new int[0];
    /**
     * mColumns holds 0 or 1 per item; records at or past mRecordCount are stale and are
     * overwritten by computeRecords.
     */
    private int[] mHeights = new int[0];
    private int[] mColumns = new int[0];
    private int mRecordCount;

    /**
     * Keyed by adapter position; SparseArray keeps keys ascending, which reportScroll relies on to
     * read the first and last attached positions.
     */
    private final SparseArray<View> mActiveViews = new SparseArray<View>();
    /**
     * Keyed by item view type, so obtainView only hands an adapter a view of the type it asks for.
     */
    private final SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();

    private AbsListView.OnScrollListener mOnScrollListener;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Starting at -1 makes the first report always fire, since real values are never negative.
     */
    private int mLastFirst = -1, mLastVisibleCount = -1, mLastTotal = -1;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
        // A ViewGroup skips its own drawing by default; turning that off lets the enabled scroll
        // bar be drawn.
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(true);
    }

    /**
     * The margin shifts every column width and every top, so all records are discarded.
     */
    public void setItemMargin(int margin) {
        if (mItemMargin != margin) {
            mItemMargin = margin;
            mDataChanged = true;
            requestLayout();
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
        // Clearing the last reported values forces an immediate onScroll with the current state
        // for the new listener.
        mLastFirst = mLastVisibleCount = mLastTotal = -1;
        reportScroll();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The old offset and any running fling belong to the old data, so the grid restarts at the
        // top.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only placed items can be reached. The target puts the item's top margin at the viewport
        // top: top 900, margin 10, scrollY 400 gives delta 490 and offset 890, which
        // trackMotionScroll then clamps to the end of the content once every item is placed.
        if (position >= 0 && position < mRecordCount) {
            trackMotionScroll(mTops[position] - mItemMargin - getScrollY());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; content height never affects it, so wrap_content gets
        // the full available height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every requestLayout from the observer, setters or setAdapter ends up here.
        populate();
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** Attaches, measures and places the items in view, and lets go of the others. */
    private void populate() {
        if (mDataChanged) {
            mDataChanged = false;
            removeAllViewsInLayout();
            mActiveViews.clear();
            mScrapViews.clear();
            mRecordCount = 0;
        }
        int count = getItemCount();
        // Margins sit on both outer edges and between the columns: width 1080, no padding and
        // margin 10 give (1080 - 30) / 2 = 525.
        int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - mItemMargin * (COLUMN_COUNT + 1)) / COLUMN_COUNT;
        // Heights depend on the width, so a new width invalidates every record.
        if (columnWidth != mColumnWidth) {
            mColumnWidth = columnWidth;
            mRecordCount = 0;
        }
        if (mTops.length < count) {
            // Doubling keeps repeated growth cheap; grow copies the old prefix.
            int size = Math.max(count, mTops.length * 2);
            mTops = grow(mTops, size);
            mHeights = grow(mHeights, size);
            mColumns = grow(mColumns, size);
        }
        // Keeps records from pointing past a shrunken item count.
        mRecordCount = Math.min(mRecordCount, count);
        // Before the first layout the width is 0 and nothing can be placed.
        if (getWidth() == 0 || columnWidth <= 0) {
            return;
        }

        // an item whose height changed moves those after it: place them again (a few times at most)
        for (int pass = 0; pass < 4; pass++) {
            // Records must cover down to the viewport bottom before visibility can be tested.
            computeRecords(getScrollY() + getHeight());
            int max = getMaxScroll();
            // When the content has shrunk below the offset, the offset is pulled back, but only
            // once every item is placed and the end is known.
            if (max >= 0 && getScrollY() > max) {
                scrollTo(0, max);
            }
            int top = getScrollY(), bottom = top + getHeight();
            // Iterates backwards because removeAt shifts later indexes.
            for (int i = mActiveViews.size() - 1; i >= 0; i--) {
                int position = mActiveViews.keyAt(i);
                // A position at or past mRecordCount lost its record, so its view no longer
                // matches a place.
                if (position >= mRecordCount || !isVisible(position, top, bottom)) {
                    View view = mActiveViews.valueAt(i);
                    mActiveViews.removeAt(i);
                    removeViewInLayout(view);
                    addScrap(position, view);
                }
            }
            boolean moved = false;
            for (int position = 0; position < mRecordCount && !moved; position++) {
                if (!isVisible(position, top, bottom)) {
                    continue;
                }
                View child = mActiveViews.get(position);
                if (child == null) {
                    child = obtainView(position);
                    mActiveViews.put(position, child);
                    addViewInLayout(child, -1, child.getLayoutParams(), true);
                }
                int height = measureItem(child);
                // The new height is stored, later records are dropped and the scan stops, so the
                // next pass re-places everything after this item; the item itself is still laid
                // out at its new height first.
                if (height != mHeights[position]) {
                    mHeights[position] = height;
                    mRecordCount = position + 1;
                    moved = true;
                }
                // For column 1 with width 525 and margin 10: 0 + 10 + 1 * 535 = 545.
                int left = getPaddingLeft() + mItemMargin + mColumns[position] * (mColumnWidth + mItemMargin);
                child.layout(left, mTops[position], left + mColumnWidth, mTops[position] + height);
            }
            if (!moved) {
                break;
            }
        }
        invalidate();
        reportScroll();
    }

    /** Finds the places of the items until the shortest column reaches the given bottom. */
    private void computeRecords(int bottom) {
        int count = getItemCount();
        // Nothing to do once all items are placed, or while there is no column width.
        if (mRecordCount >= count || mColumnWidth <= 0) {
            return;
        }
        int[] columnBottoms = getColumnBottoms();
        while (mRecordCount < count) {
            int column = 0;
            // Strict less-than sends ties to the lower column, so equal columns fill left first.
            for (int c = 1; c < COLUMN_COUNT; c++) {
                if (columnBottoms[c] < columnBottoms[column]) {
                    column = c;
                }
            }
            // Stops once the next item's top would reach the given bottom, so records cover at
            // least down to it.
            if (columnBottoms[column] + mItemMargin >= bottom) {
                break;
            }
            int position = mRecordCount;
            View view = mActiveViews.get(position);
            // A view not attached is fetched from the adapter only to be measured, then put into
            // scrap so the next obtainView for this type reuses it.
            boolean detached = view == null;
            if (detached) {
                view = obtainView(position);
            }
            mColumns[position] = column;
            // With bottoms {10, 320} and margin 10, the item goes to column 0 at top 20; height
            // 300 makes the bottoms {320, 320}.
            mTops[position] = columnBottoms[column] + mItemMargin;
            mHeights[position] = measureItem(view);
            columnBottoms[column] = mTops[position] + mHeights[position];
            mRecordCount++;
            if (detached) {
                addScrap(position, view);
            }
        }
    }

    private int[] getColumnBottoms() {
        int[] bottoms = new int[COLUMN_COUNT];
        for (int c = 0; c < COLUMN_COUNT; c++) {
            // A column without records stays at the top padding.
            bottoms[c] = getPaddingTop();
        }
        for (int i = 0; i < mRecordCount; i++) {
            bottoms[mColumns[i]] = Math.max(bottoms[mColumns[i]], mTops[i] + mHeights[i]);
        }
        return bottoms;
    }

    /** The largest scroll offset, or -1 while not every item has been placed. */
    private int getMaxScroll() {
        // -1 lets callers skip clamping until the end of the content is known.
        if (mRecordCount < getItemCount()) {
            return -1;
        }
        int contentBottom = getPaddingTop();
        for (int b : getColumnBottoms()) {
            contentBottom = Math.max(contentBottom, b);
        }
        // Content bottom 2000, margin 10, no bottom padding and height 1500 give 510; content
        // shorter than the view gives 0.
        return Math.max(0, contentBottom + mItemMargin + getPaddingBottom() - getHeight());
    }

    private boolean isVisible(int position, int top, int bottom) {
        // Half-open overlap: an item whose bottom equals the viewport top is not visible.
        return mTops[position] < bottom && mTops[position] + mHeights[position] > top;
    }

    private int measureItem(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A positive fixed layout height is taken exactly; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and, like 0, are measured without a height limit.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), heightSpec);
        return child.getMeasuredHeight();
    }

    private View obtainView(int position) {
        ArrayList<View> scrap = mScrapViews.get(mAdapter.getItemViewType(position));
        // Takes the last scrap view of that type; with none, the adapter gets a null convertView
        // and inflates a new one.
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View view = mAdapter.getView(position, convertView, this);
        if (view.getLayoutParams() == null) {
            // a view measured while detached needs them when it is bound again
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private void addScrap(int position, View view) {
        int type = mAdapter.getItemViewType(position);
        // Negative types, such as the adapter's ignore type, are never recycled; the view is just
        // dropped.
        if (type < 0) {
            return;
        }
        ArrayList<View> scrap = mScrapViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            mScrapViews.put(type, scrap);
        }
        scrap.add(view);
    }

    private static int[] grow(int[] array, int size) {
        int[] result = new int[size];
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }

    /** Scrolls the content by delta pixels within its bounds; false when it could not move. */
    private boolean trackMotionScroll(int delta) {
        // The offset never goes above the top of the content.
        int target = Math.max(0, getScrollY() + delta);
        // Only a downward move needs new records; the offset is clamped to the end only once every
        // item is placed.
        if (delta > 0) {
            computeRecords(target + getHeight());
            int max = getMaxScroll();
            if (max >= 0) {
                target = Math.min(target, max);
            }
        }
        if (target == getScrollY()) {
            // Returning false tells computeScroll that the fling has hit an edge.
            return false;
        }
        scrollTo(0, target);
        populate();
        return true;
    }

    private void reportScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int first = mActiveViews.size() == 0 ? 0 : mActiveViews.keyAt(0);
        // The count spans from the first to the last attached position: attached {4, 5, 7} reports
        // first 4 and 4 visible.
        int visible = mActiveViews.size() == 0 ? 0 : mActiveViews.keyAt(mActiveViews.size() - 1) - first + 1;
        int total = getItemCount();
        if (first != mLastFirst || visible != mLastVisibleCount || total != mLastTotal) {
            mLastFirst = first;
            mLastVisibleCount = visible;
            mLastTotal = total;
            // The listener's view argument is null because this grid is not an AbsListView.
            mOnScrollListener.onScroll(null, first, visible, total);
        }
    }

    private void reportScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(null, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = mLastY = event.getY();
                // a touch stops a fling and takes over the scrolling
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the vertical movement passes the touch slop, the gesture is taken from the
                // children.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = event.getY();
                    reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // True makes the following events go to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created per gesture and recycled in endTouch.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = mLastY = event.getY();
                mScroller.forceFinished(true);
                // Claiming the down event is what delivers the rest of the gesture here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = y;
                    reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (mDragging) {
                    // A finger moving up gives a positive delta and scrolls toward later items.
                    // Subtracting only the whole pixels keeps the fraction: a move from 500 to
                    // 479.6 scrolls 20 and leaves mLastY at 480.
                    int delta = (int) (mLastY - y);
                    if (delta != 0) {
                        trackMotionScroll(delta);
                        mLastY -= delta;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinimumVelocity) {
                        reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                        // The velocity is negated because an upward finger movement must increase
                        // the offset. The upper bound is only a large cap; the real end is
                        // enforced by trackMotionScroll.
                        mScroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, Integer.MAX_VALUE / 2);
                        // The redraw drives computeScroll, which advances the fling frame by
                        // frame.
                        postInvalidate();
                    } else {
                        reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    // Up without a drag counts as a tap on the item under the finger.
                    performClickAt(event.getX(), event.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a fling keeps the fling state until computeScroll finishes it.
                if (mScroller.isFinished()) {
                    reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
                endTouch();
                return true;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void performClickAt(float x, float y) {
        // Child bounds are in content coordinates, so the touch point is shifted by the scroll
        // offset first.
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < mActiveViews.size(); i++) {
            View child = mActiveViews.valueAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && contentY >= child.getTop() && contentY < child.getBottom()) {
                int position = mActiveViews.keyAt(i);
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int delta = mScroller.getCurrY() - getScrollY();
            // A step that cannot move means an edge was reached, so the fling is ended there.
            if (delta != 0 && !trackMotionScroll(delta)) {
                mScroller.forceFinished(true);
            }
            if (mScroller.isFinished()) {
                reportScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        int count = getItemCount();
        // Without records the range equals the view height.
        if (mRecordCount == 0 || count == 0) {
            return getHeight();
        }
        int known = 0;
        for (int b : getColumnBottoms()) {
            known = Math.max(known, b);
        }
        // the items not placed yet are taken to be as tall as those placed
        return mRecordCount < count ? (int) ((long) known * count / mRecordCount) : known + mItemMargin + getPaddingBottom();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }
}
