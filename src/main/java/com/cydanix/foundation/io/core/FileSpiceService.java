/*
 * Sets up a RoboSpice service whose only cache is a 10 KB memory LRU in front of a persister that
 * stores entries in the private SharedPreferences named by KEY_SHARED_PREFERENCE. It uses a fixed
 * pool of eight worker threads.
 */
package com.cydanix.foundation.io.core;

import android.app.Application;
import android.content.Context;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;
import com.cydanix.foundation.io.persister.InSharedPreferencesSymbolicLinkPersister;

public class FileSpiceService extends SpiceService {
    /**
     * 用做缓存的sharedPreference的名称.
     */
    public static final String KEY_SHARED_PREFERENCE = "SymbolicLinkPersisterStorage";
    /**
     * 内存缓存大小 : 10k
     */
    private static final int MEM_CACHE_SIZE = 10 * 1024;

    @Override
    public int getThreadCount() {
        // Fixed at eight threads, whatever the processor count.
        return 8;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        // shared preference localSymbolicLinkPath persister
        LruCacheObjectPersister inSharedPreferencesSymbolicLinkPersister = new LruCacheObjectPersister(
                new InSharedPreferencesSymbolicLinkPersister(getApplication(), KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE),
                new LruCache(MEM_CACHE_SIZE));


        cacheManager.addPersister(inSharedPreferencesSymbolicLinkPersister);
        return cacheManager;
    }
}
