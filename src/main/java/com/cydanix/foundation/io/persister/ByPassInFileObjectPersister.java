/*
 * Serves File objects from a RoboSpice file cache without copying them: loading hands back the
 * cache file itself, saving returns the given file with nothing written, and both expiry checks
 * answer true whatever the age, so the expiry argument has no effect on them.
 */
package com.cydanix.foundation.io.persister;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;

import java.io.File;

/**
 * 直通文件缓存
 */
public class ByPassInFileObjectPersister extends InFileObjectPersister<File> {

    public ByPassInFileObjectPersister(Application application) throws CacheCreationException {
        super(application, File.class);
    }

    /**
     * @param cacheFolder ignored; the default cache folder is used
     */
    public ByPassInFileObjectPersister(Application application, File cacheFolder)
            throws CacheCreationException {
        super(application, File.class);
    }

    @Override
    protected File readCacheDataFromFile(File cacheFile) throws CacheLoadingException {
        // The cache file is itself the result; its contents are never read.
        return cacheFile;
    }

    @Override
    public File saveDataToCacheAndReturnData(File data, Object cacheKey) throws CacheSavingException {
        // Returns the same reference; nothing is stored under cacheKey here.
        return data;
    }

    @Override
    public boolean isDataInCache(Object cacheKey, long maxTimeInCacheBeforeExpiry) {
        return super.isDataInCache(cacheKey, maxTimeInCacheBeforeExpiry);
    }

    @Override
    protected boolean isCachedAndNotExpired(java.io.File cacheFile, long maxTimeInCacheBeforeExpiry) {
        return true;
    }
    
    @Override
    protected boolean isCachedAndNotExpired(Object cacheKey, long maxTimeInCacheBeforeExpiry) {
        return true;
    }
}
