/*
 * Lets one list adapter show items of several classes, each built by its own view factory.
 * associate registers a class, and its position in registration order becomes its view-type id.
 * getView creates a view from the factory for the item's exact runtime class only when no recycled
 * view is offered, then hands the adapter and the item to the view if it implements AdapterHost or
 * ContentBinder. Subclasses supply the items, count and ids.
 */
package com.cydanix.foundation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MultiAdapter extends BaseAdapter {
    public static final String TAG = MultiAdapter.class.getSimpleName();

    static public interface AdapterHost {
        public void setAdapter(MultiAdapter adapter);
    }

    static public interface ContentBinder<T> {
        public void setContent(int position, T data);
    }

    static public interface ViewFactory<T> {
        public View create(T data, ViewGroup parent);
    }

    public static class ResourceViewFactory<T> implements ViewFactory<T> {
        private final Context mContext;
        private final int mResId;

        public ResourceViewFactory(Context context, int res) {
            mContext = context;
            mResId = res;
        }

        @Override
        public View create(T data, ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(mResId, parent, false);
        }
    }

    private static final int NO_ID = -1;
    /**
     * mTypeFactory and mTypeId are written together only by associate, so each registered class
     * has one factory and one index.
     */
    private Map<Class<?>, ViewFactory> mTypeFactory = new LinkedHashMap<>();
    private List<Class<?>> mTypeId = new ArrayList<>();

    /**
     * Returns false and keeps the first factory when the class is already known, so existing ids
     * never shift; ListView reads getViewTypeCount when the adapter is set, and a count of zero is
     * rejected there, so register every type first.
     */
    public <T> boolean associate(Class<T> t, ViewFactory<T> fac) {
        boolean ret = true;
        if (mTypeFactory.containsKey(t)) {
            ret = false;
        } else {
            mTypeFactory.put(t, fac);
            mTypeId.add(t);
        }

        return ret;
    }

    public <T> ViewFactory getBinderFactory(Class<T> t) {
        return mTypeFactory.get(t);
    }
    @Override
    public int getViewTypeCount() {
        return mTypeId.size();
    }

    public int getTypeId(Class<?> clz) {
        // indexOf matches exact classes only, so a subclass of a registered class is not found;
        // registering A then B gives A id 0 and B id 1.
        int id = mTypeId.indexOf(clz);

        if (id == NO_ID) {
            throw new RuntimeException("view not registered for data type");
        }

        return id;
    }

    public Class<?> getTypeById(int id) {
        return mTypeId.get(id);
    }

    @Override
    public int getItemViewType(int position) {
        // An item of an unregistered class throws RuntimeException here, and a null item throws
        // NullPointerException.
        return getTypeId(getItem(position).getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = getItem(position);
        final Class<?> clz = data.getClass();

        // A recycled view is reused without checking its class; this relies on the list offering
        // only views created for the same type id from getItemViewType.
        if (convertView == null) {

            // 这里使用我们配置进行适配
            ViewFactory fac = getBinderFactory(clz);

            if (fac == null) {
                throw new UnrecognizedTypeException(clz);
            }

            convertView = fac.create(data, parent);
        }

        // Runs for both new and recycled views, so a recycled view is pointed at this adapter and
        // refilled with the current item.
        decorateView(convertView);
        setViewData(convertView, position, data);
        return convertView;
    }

    public void decorateView(View convertView) {
        if (convertView instanceof AdapterHost) {
            AdapterHost host = (AdapterHost) convertView;
            host.setAdapter(this);
        }
    }

    public void setViewData(View convertView, int position, Object data) {
        if (convertView instanceof ContentBinder) {
            ((ContentBinder) convertView).setContent(position, data);
        }
    }
}
