package com.cydanix.foundation.io.persister;

import android.app.Application;
import android.content.SharedPreferences;

import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.cydanix.foundation.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Robospiced ObjectPersister that uses the application's shared preferences as persistent storage.
 * Each entry is stored as a 16-digit hex timestamp followed by the actual cache data.
 *
 * @param <T> Type of persisted data.
 */
public abstract class InSharedPreferencesObjectPersister<T> extends ObjectPersister<T> {

    /**
     * A long is 64 bits, so 8 bytes at 2 hex digits each gives 16 timestamp characters.
     */
    private static final int LENGTH_TIMESTAMP = (Long.SIZE >> 3) << 1;

    /**
     * The {@link SharedPreferences} used by this persistent object storage
     */
    private final SharedPreferences mSharedPreferences;

    /**
     * Constructor.
     * @param application The base application context
     * @param clazz the key - {@link Class} of persisted data
     * @param name name of the shared preferences file
     * @param mode operating mode of the shared preferences
     * @throws CacheCreationException
     */
    public InSharedPreferencesObjectPersister(Application application, Class<T> clazz, String name, int mode) throws CacheCreationException {
        super(application, clazz);
        mSharedPreferences = getApplication().getSharedPreferences(name, mode);
    }

    /* Implements ObjectPersister */
    @Override
    public T loadDataFromCache(Object cacheKey, long maxTimeInCacheBeforeExpiry) throws CacheLoadingException {

        String cache = getCacheDataNotExpired(cacheKey, maxTimeInCacheBeforeExpiry);
        // fromCacheData is only called for an entry that exists and has not expired; otherwise
        // null is returned.
        return null != cache ? fromCacheData(cache) : null;
    }

    @Override
    public List<T> loadAllDataFromCache() throws CacheLoadingException {

        List<Object> cacheKeys = getAllCacheKeys();
        List<T> r = new ArrayList<T>(cacheKeys.size());

        // A max time of 0 means never expired, so every stored entry is loaded whatever its age.
        for (Object key : cacheKeys)
            r.add(loadDataFromCache(key, 0));

        return r;
    }

    /**
     * @return A {@link List} of all cache keys.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Object> getAllCacheKeys() {
        // Every key in the preferences file counts as a cache key, so the file should hold only
        // entries written by putCache.
        return new ArrayList<Object>(mSharedPreferences.getAll().keySet());
    }

    @Override
    public T saveDataToCacheAndReturnData(T data, Object cacheKey)
            throws CacheSavingException {
        putCache(cacheKey, toCacheData(data));
        return data;
    }

    @Override
    public boolean removeDataFromCache(Object cacheKey) {
        // commit() writes synchronously and returns whether the write succeeded.
        return mSharedPreferences.edit().remove(cacheKey.toString()).commit();
    }

    @Override
    public void removeAllDataFromCache() {
        mSharedPreferences.edit().clear().commit();
    }

    @Override
    public long getCreationDateInCache(Object cacheKey) throws CacheLoadingException {

        String cache = getCache(cacheKey);
        // A missing entry throws rather than yielding a timestamp of 0.
        if (cache == null)
            throw new CacheLoadingException("Data could not be found in cache for cacheKey=" + cacheKey);

        return getCacheTimeStamp(cache);
    }

    @Override
    public boolean isDataInCache(Object cacheKey, long maxTimeInCacheBeforeExpiry) {
        return getCacheDataNotExpired(cacheKey, maxTimeInCacheBeforeExpiry) != null;
    }

    /**
     * @return the {@link SharedPreferences} for persistent storage operations.
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Gets whole cache, with timestamp.
     *
     * @param cacheKey the cache key
     * @return cache
     */
    protected String getCache(Object cacheKey) {
        return getSharedPreferences().getString(cacheKey.toString(), null);
    }

    /**
     * Returns actual data from whole cache, with time stamp stripped.
     *
     * @param cache a retrieved <b>whole</b> cache object
     * @return actual cache
     */
    protected String getCacheData(String cache) {
        // Strips the fixed 16-character timestamp prefix; a stored value shorter than that throws
        // StringIndexOutOfBoundsException.
        return null == cache ? null : cache.substring(LENGTH_TIMESTAMP);
    }

    /**
     * Get timestamp of cache.
     *
     * @param cache cache object
     * @return the timestamp of {@code cache}
     */
    protected long getCacheTimeStamp(String cache)  {
        // putCache writes non-negative millisecond values, so the 16 hex digits stay within the
        // signed range Long.parseLong accepts.
        return Long.parseLong(cache.substring(0, LENGTH_TIMESTAMP), 16);
    }

    /**
     * Retrieve cache specified by cacheKey unless expired.
     *
     * @param cacheKey the cache key
     * @param maxTimeInCacheBeforeExpiry The maximum time in cache. It's expressed in ms; 0 means never expired.
     * @return the cache
     */
    protected String getCacheDataNotExpired(Object cacheKey, long maxTimeInCacheBeforeExpiry) {
        String cache = getCache(cacheKey);
        // An entry is dropped only when it exists, the max time is nonzero and its age is strictly
        // greater; an age equal to the max is still fresh. A missing entry yields null through
        // getCacheData.
        return null != cache && 0 != maxTimeInCacheBeforeExpiry && (System.currentTimeMillis() - getCacheTimeStamp(cache)) > maxTimeInCacheBeforeExpiry ? null : getCacheData(cache);
    }


    /**
     * Put cache data into shared preferences.
     *
     * @param cacheKey cache key
     * @param cacheData cache data to be stored
     */
    protected void putCache(Object cacheKey, String cacheData) {
        // The write time is stored with the entry so expiry can be checked on load.
        String timestamp = Long.toHexString(System.currentTimeMillis());
        // Pads to LENGTH_TIMESTAMP so the prefix is fixed-width, e.g. 255 ms gives "ff" and the
        // prefix "00000000000000ff".
        cacheData = Strings.leftPadToString('0', timestamp, LENGTH_TIMESTAMP) + cacheData;
        getSharedPreferences().edit().putString(cacheKey.toString(), cacheData).commit();
    }

    /**
     * Convert actual cache data to object (without timestamp).
     *
     * @param cacheData cache data
     * @return cache data in Object form.
     */
    protected abstract T fromCacheData(String cacheData);

    /**
     * Convert object to actual cache data (without timestamp)
     *
     * @param object object to be converted to cache data
     */
    protected abstract String toCacheData(T object);
}
