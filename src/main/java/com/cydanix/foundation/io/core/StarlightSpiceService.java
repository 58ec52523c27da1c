/*
 * A Jackson and Spring Android service that keeps the cache manager built by its superclass. When
 * a StarlightSpiceRequest is queued, the service injects that manager and the application context
 * into it. Requests of other types pass through unchanged.
 */
package com.cydanix.foundation.io.core;

import android.app.Application;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Set;

public class StarlightSpiceService extends JacksonSpringAndroidSpiceService {


    private CacheManager mCacheManager;


    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        // Keeps the manager the superclass builds, so getCacheManager returns null until this
        // method has run.
        return mCacheManager = super.createCacheManager(application);
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // Injection happens before super.addRequest queues the request, so both values are set by
        // the time it executes.
        if (request.getSpiceRequest() instanceof StarlightSpiceRequest) {
            ((StarlightSpiceRequest) request.getSpiceRequest()).setCacheManager(getCacheManager());
            ((StarlightSpiceRequest) request.getSpiceRequest()).setContext(getApplicationContext());
        }
        super.addRequest(request, listRequestListener);
    }
}
