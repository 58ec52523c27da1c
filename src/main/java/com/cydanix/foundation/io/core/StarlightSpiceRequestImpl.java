/*
 * A Spring Android request base that stores the injected cache manager as a strong reference and
 * the context as a weak reference.
 */
package com.cydanix.foundation.io.core;

import android.content.Context;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.lang.ref.WeakReference;

public abstract class StarlightSpiceRequestImpl<T> extends SpringAndroidSpiceRequest<T> implements StarlightSpiceRequest {

    private CacheManager mCacheManager;
    /**
     * Weak, so a queued or running request does not keep the context alive. get() can return null
     * once that context has been collected.
     */
    private WeakReference<Context> mContextReference;

    public StarlightSpiceRequestImpl(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void setCacheManager(CacheManager cache) {
        mCacheManager = cache;
    }

    @Override
    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    @Override
    public Context getContext() {
        // Returns null when setContext was never called, and also after the referent has been
        // collected.
        if (mContextReference != null) {
            return mContextReference.get();
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        mContextReference = new WeakReference<Context>(context);
    }


}
