/*
 * Process-wide key/object store backed by a private shared-preferences file named "default".
 * getIns creates the single instance on the first call, using that call's context, and later calls
 * return it whatever context they pass. Save and load go straight to the wrapped storage gateway.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;

public class GlobPre {
    private static final String DEFAULT_SHARED_PREFERENCES_NAME = "default";

    private StorageGateway mStorageUpstream;
    public static GlobPre mGlobPre;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static GlobPre getIns(Context context) {
        if (mGlobPre == null) {
            mGlobPre = new GlobPre(context);
        }

        return mGlobPre;
    }

    protected String getNameToSharedPreferences() {
        return DEFAULT_SHARED_PREFERENCES_NAME;
    }

    private GlobPre(Context context) {
        if (mStorageUpstream == null) {
            mStorageUpstream = new SharedPreferencesStorage(context.getSharedPreferences(getNameToSharedPreferences(), Context.MODE_PRIVATE));
        }
    }

    public void saveObjectToStorage(String path, Object object) {
        mStorageUpstream.saveObjectToStorage(path, object);
    }

    public <T> T loadObjectFromStorage(String key, Class<T> clazz) {
        return mStorageUpstream.loadObjectFromStorage(key, clazz);
    }
}
