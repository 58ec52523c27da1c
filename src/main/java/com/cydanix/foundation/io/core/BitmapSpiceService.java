/*
 * Sets up a RoboSpice service for bitmaps, with a memory LRU layer that reads through to a
 * file-backed bitmap persister, and a second, bypass in-file persister. Before each
 * StarlightSpiceRequest is queued, the service gives it the cache manager and the application
 * context. Work runs on half the processor count, with a floor of two threads, at minimum thread
 * priority. getCacheManager returns null until createCacheManager has run.
 */
package com.cydanix.foundation.io.core;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.LruCacheBitmapObjectPersister;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.io.persister.ByPassInFileObjectPersister;
import com.cydanix.foundation.util.Memory;

import java.util.Set;

public class BitmapSpiceService extends StarlightSpiceService {

    /**
     * 图片内存缓存大小 : 10M
     */
    private static final int MEM_CACHE_SIZE = 10 * 1024 * 1024;


    /**
     * Set only by createCacheManager below. getCacheManager is overridden to read this field,
     * because this override never calls super and so never sets the parent's own field.
     */
    private CacheManager mCacheManager;

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        mCacheManager = new CacheManager();
        final InFileBitmapObjectPersister inFileBitmapObjectPersister = new InFileBitmapObjectPersister(application);
        // The memory layer is sized by Memory.calculateMemoryQuota with MEM_CACHE_SIZE passed as
        // one argument, and the result is cast to int. Misses in memory fall through to the file
        // persister.
        final LruCacheBitmapObjectPersister lruCacheBitmapObjectPersister = new LruCacheBitmapObjectPersister(inFileBitmapObjectPersister, (int) Memory.calculateMemoryQuota(0.2f, 0.1f, MEM_CACHE_SIZE));
        mCacheManager.addPersister(lruCacheBitmapObjectPersister);

        // Registered second, after the bitmap LRU persister.
        mCacheManager.addPersister(new ByPassInFileObjectPersister(application));
        return mCacheManager;
    }

    @Override
    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // The cache manager and context are injected before super.addRequest, so the request
        // already holds them when it runs. Requests of other types are queued untouched.
        if (request.getSpiceRequest() instanceof StarlightSpiceRequest) {
            ((StarlightSpiceRequest) request.getSpiceRequest()).setCacheManager(getCacheManager());
            ((StarlightSpiceRequest) request.getSpiceRequest()).setContext(getApplicationContext());
        }
        super.addRequest(request, listRequestListener);
    }

    @Override
    public int getThreadCount() {
        // Half the cores, but never fewer than two threads: 8 cores give 4 threads, while 2 cores
        // give 1, which is raised to 2.
        return Math.max(2, Runtime.getRuntime().availableProcessors() / 2);
    }

    @Override
    public int getThreadPriority() {
        return Thread.MIN_PRIORITY;
    }

}
