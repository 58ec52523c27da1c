/*
 * Loads a list through the subclass's loadListFromNetwork and returns it. When item caching is on,
 * it also saves each item in the cache manager under its own key, so single items can be read from
 * the cache later. Caching is off by default; subclasses switch it on with setItemCacheEnabled.
 */
package com.cytavel.gifttalk.net.base;

import com.cydanix.foundation.io.core.StarlightSpiceRequestImpl;

import java.util.List;

public abstract class ObjectListRequest<E, T extends List<E>> extends StarlightSpiceRequestImpl<T> {

    private boolean mItemCacheEnabled;

    public ObjectListRequest(Class<T> clazz) {
        super(clazz);
        mItemCacheEnabled = false;
    }

    public abstract T loadListFromNetwork() throws Exception;

    @Override
    public final T loadDataFromNetwork() throws Exception {
        T data = loadListFromNetwork();

        if (mItemCacheEnabled) {
            // With caching enabled, a null list from loadListFromNetwork throws
            // NullPointerException here.
            for (E object : data) {
                Object itemCacheKey = obtainItemCacheKeyFromObject(object);
                // An item whose key comes back null is not cached but stays in the returned list.
                if (itemCacheKey != null) {
                    getCacheManager().saveDataToCacheAndReturnData(object, itemCacheKey);
                }
            }
        }

        return data;
    }

    protected boolean isItemCacheEnabled() {
        return mItemCacheEnabled;
    }

    protected void setItemCacheEnabled(boolean itemCacheEnabled) {
        this.mItemCacheEnabled = itemCacheEnabled;
    }

    /**
     * The default key is the item's toString(), so items with equal text share a key and a later
     * save replaces an earlier one.
     */
    protected Object obtainItemCacheKeyFromObject(E object) {
        return object.toString();
    }

}
