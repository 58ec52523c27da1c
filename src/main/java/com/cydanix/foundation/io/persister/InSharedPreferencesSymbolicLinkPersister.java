/*
 * Caches File references in shared preferences as their absolute paths, behind the parent's
 * timestamp prefix, and turns them back into File objects on load.
 */
package com.cydanix.foundation.io.persister;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;

public class InSharedPreferencesSymbolicLinkPersister extends InSharedPreferencesObjectPersister<File> {

    public InSharedPreferencesSymbolicLinkPersister(Application application, String name, int mode) throws CacheCreationException {
        super(application, File.class, name, mode);
    }

    @Override
    protected String toCacheData(File object) {
        return object.getAbsolutePath();
    }

    @Override
    protected File fromCacheData(String cacheData) {
        File f = new File(cacheData);
        // A path whose file no longer exists yields null, the same result as a missing entry.
        return f.exists() ? f : null;
    }
}
