/*
 * Lets a service inject a cache manager and context into a request before it runs.
 */
package com.cydanix.foundation.io.core;

import android.content.Context;

import com.octo.android.robospice.persistence.CacheManager;

public interface StarlightSpiceRequest {
    void setCacheManager(CacheManager cacheManager);

    CacheManager getCacheManager();

    Context getContext();

    void setContext(Context context);
}
