package com.cytavel.gifttalk.view.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of channels from which items are deleted; the deleted item is handed on to an
 * {@link OnItemDeletedListener} (the other grid of the channel editor adds it).
 */
public class NotifyDeleteGridView extends GridView {

    public interface OnItemDeletedListener<T> {
        void onItemDeleted(T item);
    }

    public NotifyDeleteGridView(Context context) {
        super(context);
    }

    public NotifyDeleteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
