/*
 * Adds saving and restoring of the backing list through a Bundle, storing every item in one
 * parcelable array under the key "data". The element class given to the constructor lets the save
 * step build an array of the real element type, which putParcelableArray needs.
 */
package com.cydanix.foundation.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.List;

public abstract class MultiParcelableListAdapter<T extends Parcelable> extends MultiListAdapter<T> {
    private static final String STATE_KEY_DATA = "data";
    private Class<T> mType;

    public MultiParcelableListAdapter(Class<T> t, List<T> src) {
        super(src);
        mType = t;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        // An exactly sized T array is filled in place by toArray and returned as the same array.
        T[] datas = (T[]) Array.newInstance(mType, getSource().size());
        datas = getSource().toArray(datas);
        outState.putParcelableArray(STATE_KEY_DATA, datas);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clears the list even when the bundle holds no saved array, and never notifies
            // observers, so the caller must refresh the list view afterwards.
            getSource().clear();
            Parcelable[] parcelableArray = savedInstanceState.getParcelableArray(STATE_KEY_DATA);

            if (parcelableArray != null) {
                for (Parcelable parcelable : parcelableArray) {
                    getSource().add((T) parcelable);
                }
            }
        }

    }
}
