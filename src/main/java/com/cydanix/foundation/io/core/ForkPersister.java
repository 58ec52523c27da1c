/*
 * Lets a persister for plain T serve as the cache for Spoon<T> results. On save only the spoon's
 * payload is stored, so its child requests are never persisted. On load the payload is wrapped in
 * a fresh Spoon whose priority lists are empty. Every cache method delegates to the decorated
 * persister, which only the two-argument constructor sets.
 */
package com.cydanix.foundation.io.core;

import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.cydanix.foundation.io.core.ForkRequest.Spoon;

import java.util.ArrayList;
import java.util.List;

public class ForkPersister<T> extends ObjectPersister<Spoon<T>> {
    /**
     * Stays null when the class-only constructor is used.
     */
    private ObjectPersister<T> mDecoratedPersister;

    public ForkPersister(Class<Spoon<T>> clazz) {
        super(null, clazz);
    }

    public ForkPersister(ObjectPersister<T> decoratedPersister, Class<Spoon<T>> clazz) {
        // Takes the application from the decorated persister, so both persisters share it.
        super(decoratedPersister.getApplication(), clazz);
        mDecoratedPersister = decoratedPersister;
    }


    private Spoon<T> convert(T src) {
        // Each wrapped item gets its own Spoon, with three empty request lists.
        return new Spoon(src);
    }

    /**
     * Convert a list that contains {@link T} into a list containing spoon data.
     *
     * @return a new list that contains spoon data.
     */
    private List<Spoon<T>> convert(List<T> src) {
        // The list is presized to the source, and source order is kept one-to-one.
        List<Spoon<T>> list = new ArrayList(src.size());
        for (T item : src) {
            list.add(convert(item));
        }
        return list;
    }

    @Override
    public Spoon<T> loadDataFromCache(Object cacheKey, long maxTimeInCache) throws CacheLoadingException {
        T data = mDecoratedPersister.loadDataFromCache(cacheKey, maxTimeInCache);
        // A miss stays null instead of turning into a spoon that holds null data.
        return data == null ? null : convert(data);
    }

    @Override
    public List<Spoon<T>> loadAllDataFromCache() throws CacheLoadingException {
        return convert(mDecoratedPersister.loadAllDataFromCache());
    }

    @Override
    public List<Object> getAllCacheKeys() {
        return mDecoratedPersister.getAllCacheKeys();
    }

    @Override
    public Spoon<T> saveDataToCacheAndReturnData(Spoon<T> data, Object cacheKey) throws CacheSavingException {
        // The decorated persister's return value is discarded. The caller gets back the same
        // spoon, with its child requests intact.
        mDecoratedPersister.saveDataToCacheAndReturnData(data.getData(), cacheKey);
        return data;
    }

    @Override
    public boolean removeDataFromCache(Object cacheKey) {
        return mDecoratedPersister.removeDataFromCache(cacheKey);
    }

    @Override
    public void removeAllDataFromCache() {
        mDecoratedPersister.removeAllDataFromCache();
    }

    @Override
    public long getCreationDateInCache(Object cacheKey) throws CacheLoadingException {
        return mDecoratedPersister.getCreationDateInCache(cacheKey);
    }

    @Override
    public boolean isDataInCache(Object cacheKey, long maxTimeInCacheBeforeExpiry) {
        return mDecoratedPersister.isDataInCache(cacheKey, maxTimeInCacheBeforeExpiry);
    }
}
