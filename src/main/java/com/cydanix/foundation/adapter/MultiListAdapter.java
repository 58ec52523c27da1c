/*
 * Backs a multi-type adapter with a list supplied by the caller and held by reference, so edits
 * made to it from outside are not announced to observers. Each mutator here edits the list and
 * then calls notifyDataSetChanged.
 */
package com.cydanix.foundation.adapter;

import java.util.List;

public abstract class MultiListAdapter<T> extends MultiAdapter {

    private final List<T> mSource;

    public MultiListAdapter(List<T> src) {
        mSource = src;
    }

    public List<T> getSource() {
        return mSource;
    }

    public void add(T item) {
        mSource.add(item);
        notifyDataSetChanged();
    }

    /**
     * With T as Integer, a call such as remove(5) picks this index overload, not removal by value.
     */
    public T remove(int posistion) {
        T ret = mSource.remove(posistion);
        notifyDataSetChanged();

        return ret;
    }

    /**
     * Removes only the first equal element and notifies observers even when nothing matched.
     */
    public void remove(T item) {
        mSource.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever earlier items are added or removed.
        return position;
    }


}
