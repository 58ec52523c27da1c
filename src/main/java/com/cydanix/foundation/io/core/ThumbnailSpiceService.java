/*
 * Sets up a RoboSpice service for thumbnails, with eight worker threads. Bitmaps are cached in a
 * 10 MB memory LRU that reads through to files saved as JPEG at quality 90. Each incoming request
 * has its retry policy replaced by one shared static policy.
 */
package com.cydanix.foundation.io.core;

import android.app.Application;
import android.graphics.Bitmap;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.LruCacheBitmapObjectPersister;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;

import java.util.Set;

public class ThumbnailSpiceService extends SpiceService {


    /* thumbnail retry policy */
    private static final RetryPolicy mThumbnailRetryPolicy = new DefaultRetryPolicy(0, 0, 1);
    /**
     * 图片内存缓存大小 : 10M
     */
    private static final int MEM_CACHE_SIZE = 10 * 1024 * 1024;

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        InFileBitmapObjectPersister inFileBitmapObjectPersister = new InFileBitmapObjectPersister(getApplication());
        // JPEG has no alpha channel, and the files are stored lossily at quality 90.
        inFileBitmapObjectPersister.setCompressFormat(Bitmap.CompressFormat.JPEG);
        inFileBitmapObjectPersister.setQuality(90);
        // A fixed 10 MB memory layer, unlike BitmapSpiceService, which sizes its layer with
        // Memory.calculateMemoryQuota.
        LruCacheBitmapObjectPersister lruCacheBitmapObjectPersister = new LruCacheBitmapObjectPersister(inFileBitmapObjectPersister, MEM_CACHE_SIZE);

        cacheManager.addPersister(lruCacheBitmapObjectPersister);
        return cacheManager;
    }

    @Override
    public int getThreadCount() {
        return 8;
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // Overwrites any retry policy the caller set, and every request shares the same policy
        // instance.
        request.setRetryPolicy(mThumbnailRetryPolicy);

        super.addRequest(request, listRequestListener);
    }
}
