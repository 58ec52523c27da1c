/*
 * Drag state lives in mDragPosition: set by startDrag, moved by dragTo, cleared by endDrag. A long
 * press, set in init, or a touch in edit mode starts the drag; move events call dragTo, which
 * shifts the snapshot, asks the adapter to reorder when the finger is over another draggable cell
 * and lays the cells out again; up or cancel ends the drag. The snapshot is drawn over the
 * children in dispatchDraw while the real cell is hidden. Edit mode outlives a drag and ends only
 * with stopEditMode.
 */
package com.cytavel.gifttalk.view.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items are reordered by dragging them. A long press on an item enters the edit
 * mode and picks the item up; in the edit mode a touch on an item picks it up at once. While it
 * is dragged, a picture of the item follows the finger and the item takes the place of each cell
 * it is moved over. Items at the adapter's locked positions cannot be picked up and keep their
 * places. The adapter must be a {@link BaseDynamicGridAdapter}.
 */
public class DynamicGridView extends GridView {

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }

    public interface OnEditStatusChangeListener {
        void onStartEdit();

        void onStopEdit();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    /**
     * Stays on after a drag ends; only stopEditMode turns it off.
     */
    private boolean mEditMode;
    private OnEditStatusChangeListener mOnEditStatusChangeListener;
    private OnDragListener mOnDragListener;

    /**
     * Adapter position of the picked-up item, or INVALID_POSITION when nothing is dragged; the
     * cell at this position is kept hidden.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Where the finger went down; the snapshot moves by the finger's offset from here.
     */
    private float mDownX, mDownY;
    /**
     * Snapshot of the picked-up cell; stays null when the cell had no size, and the drag then goes
     * on without a picture.
     */
    private BitmapDrawable mHoverCell;
    private Rect mHoverCellOriginalBounds;

    public DynamicGridView(Context context) {
        super(context);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves a long press on a disabled grid or an undraggable item
                // unhandled.
                if (!isEnabled() || !canDrag(position)) {
                    return false;
                }
                startEditMode(position);
                return true;
            }
        });
    }

    public void setOnEditStatusChangeListener(OnEditStatusChangeListener listener) {
        mOnEditStatusChangeListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Enters the edit mode and, unless the position is -1, picks up the item at that position.
     */
    public void startEditMode(int position) {
        // The listener hears only the change into edit mode, not repeated calls.
        if (!mEditMode) {
            mEditMode = true;
            if (mOnEditStatusChangeListener != null) {
                mOnEditStatusChangeListener.onStartEdit();
            }
        }
        // -1 enters edit mode without picking anything up.
        if (position != INVALID_POSITION) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        // Any drag in progress is dropped first, even when edit mode is already off.
        endDrag();
        if (mEditMode) {
            mEditMode = false;
            if (mOnEditStatusChangeListener != null) {
                mOnEditStatusChangeListener.onStopEdit();
            }
        }
    }

    private BaseDynamicGridAdapter<?> getDynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter<?>) adapter : null;
    }

    private boolean canDrag(int position) {
        BaseDynamicGridAdapter<?> adapter = getDynamicAdapter();
        // False when the adapter is not a BaseDynamicGridAdapter, so nothing can be dragged then.
        return position != INVALID_POSITION && adapter != null && adapter.canReorder(position);
    }

    private void startDrag(int position) {
        // One drag at a time.
        if (mDragPosition != INVALID_POSITION || !canDrag(position)) {
            return;
        }
        // Children are indexed from the first visible position; an off-screen position has no
        // child and starts no drag.
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null) {
            return;
        }
        mDragPosition = position;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture while the item is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Bounds in the grid's coordinates, the origin from which the snapshot is offset.
        mHoverCellOriginalBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(bitmap));
            mHoverCell = new BitmapDrawable(getResources(), bitmap);
            mHoverCell.setBounds(mHoverCellOriginalBounds);
        }
        // Hides the real cell so only the snapshot shows.
        updateCellVisibility();
        if (mOnDragListener != null) {
            mOnDragListener.onDragStarted(position);
        }
        invalidate();
    }

    private void endDrag() {
        if (mDragPosition == INVALID_POSITION) {
            return;
        }
        mDragPosition = INVALID_POSITION;
        mHoverCell = null;
        updateCellVisibility();
        invalidate();
    }

    /** Follows the finger; the dragged item takes the place of the cell under it. */
    private void dragTo(float x, float y) {
        if (mHoverCell != null) {
            Rect bounds = new Rect(mHoverCellOriginalBounds);
            // A cell at left 100, top 200, touched at (110, 210) and dragged to (150, 230), moves
            // by 40 and 20 to left 140, top 220.
            bounds.offset((int) (x - mDownX), (int) (y - mDownY));
            mHoverCell.setBounds(bounds);
        }
        int target = pointToPosition((int) x, (int) y);
        // The target must be a reorderable position; gaps, locked cells and the dragged cell
        // itself are ignored.
        if (target != INVALID_POSITION && target != mDragPosition && canDrag(target)) {
            int from = mDragPosition;
            getDynamicAdapter().reorderItems(from, target);
            // The item now sits at the target, so later moves start from there.
            mDragPosition = target;
            // lay the cells out now, so that the next move finds them where they are shown
            layoutChildren();
            updateCellVisibility();
            if (mOnDragListener != null) {
                mOnDragListener.onDragPositionsChanged(from, target);
            }
        }
        invalidate();
    }

    private void updateCellVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            // Recomputed from positions, because the grid reuses child views for other positions.
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mDragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Any layout, such as the one after a data change, hides the dragged cell again.
        if (mDragPosition != INVALID_POSITION) {
            updateCellVisibility();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // In edit mode a touch on a draggable item picks it up at once, without a long
                // press; the event is consumed.
                if (mEditMode && isEnabled()) {
                    int position = pointToPosition((int) mDownX, (int) mDownY);
                    if (canDrag(position)) {
                        startDrag(position);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are taken from the grid only while something is being dragged.
                if (mDragPosition != INVALID_POSITION) {
                    dragTo(event.getX(), event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPosition != INVALID_POSITION) {
                    endDrag();
                    // let the grid forget the gesture it saw the start of
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHoverCell != null) {
            // Drawn after the children so the snapshot lies above every cell.
            mHoverCell.draw(canvas);
        }
    }
}
