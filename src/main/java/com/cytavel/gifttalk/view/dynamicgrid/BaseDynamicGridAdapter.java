package com.cytavel.gifttalk.view.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter of a {@link DynamicGridView}. It works on the caller's list itself, so that a
 * reorder, an addition or a removal shows in that list. Items at a locked position never move:
 * they cannot be dragged, and a dragged item passes over them.
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mItems;
    private final Set<Integer> mLockedPositions = new HashSet<Integer>();

    /**
     * @param columnCount the grid's column count; the grid itself is given it with
     *                    {@link DynamicGridView#setNumColumns(int)}
     */
    public BaseDynamicGridAdapter(Context context, List<T> items, int columnCount) {
        mContext = context;
        mItems = items;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    /** Keeps the item at this position where it is. */
    public void addLockPosition(int position) {
        mLockedPositions.add(position);
    }

    boolean canReorder(int position) {
        return position >= 0 && position < getCount() && !mLockedPositions.contains(position);
    }

    /**
     * Moves the item at {@code from} to {@code to}; the items in between shift by one slot,
     * skipping the locked positions, which keep their items.
     */
    void reorderItems(int from, int to) {
        if (from == to || !canReorder(from) || !canReorder(to)) {
            return;
        }
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            if (!mLockedPositions.contains(i)) {
                slots.add(i);
            }
        }
        T moving = mItems.get(from);
        if (from < to) {
            for (int i = 0; i < slots.size() - 1; i++) {
                mItems.set(slots.get(i), mItems.get(slots.get(i + 1)));
            }
        } else {
            for (int i = slots.size() - 1; i > 0; i--) {
                mItems.set(slots.get(i), mItems.get(slots.get(i - 1)));
            }
        }
        mItems.set(to, moving);
        notifyDataSetChanged();
    }
}
