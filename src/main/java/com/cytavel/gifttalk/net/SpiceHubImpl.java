/*
 * Keeps one RoboSpice SpiceManager per service kind, created on first request and stored under the
 * MANAGER_KEY constants. start(Context) records the context, marks the hub started and starts each
 * stored manager that is not yet running. shouldStop() clears the context, marks the hub stopped
 * and stops each running manager. A manager created while the hub is started is started at once,
 * so getters return running managers between start and shouldStop.
 */
package com.cytavel.gifttalk.net;

import android.content.Context;

import com.cytavel.gifttalk.net.base.SpiceHub;
import com.cytavel.gifttalk.service.BitmapSpiceService;
import com.cytavel.gifttalk.service.FileSpiceService;
import com.cytavel.gifttalk.service.JsonSpiceService;
import com.cydanix.foundation.io.core.UploadSpiceService;
import com.cytavel.gifttalk.share.OpenPlatformService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.cydanix.foundation.io.core.ThumbnailSpiceService;

import java.util.HashMap;
import java.util.Map;

public class SpiceHubImpl implements SpiceHub {

    public static final String TAG = SpiceHubImpl.class.getSimpleName();

    public static final String MANAGER_KEY_FILE = TAG + ".file";
    public static final String MANAGER_KEY_THUMBNAIL = TAG + ".thumbnail";
    public static final String MANAGER_KEY_BITMAP = TAG + ".bitmap";
    public static final String MANAGER_KEY_MODEL = TAG + ".model";
    public static final String MANAGER_KEY_UPLOAD = TAG + ".upload";
    public static final String MANAGER_KEY_OPEN_PLATFORM = TAG + ".open_platform";

    /**
     * One manager per key, so repeated calls to the same getter return the same instance.
     */
    private Map<String, SpiceManager> mSpiceManager;
    private Context mContext;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTED = 1;

    private int mActivityState;

    /**
     * Only the first call for a key creates a manager from the service class; later calls return
     * the stored one even if another class is passed.
     */
    protected SpiceManager getSpiceManager(String key, Class<? extends SpiceService> service) {
        if (mSpiceManager.containsKey(key)) {
            return mSpiceManager.get(key);
        } else {
            return addSpiceManager(key, new SpiceManager(service));
        }
    }

    /**
     * A started hub starts the manager with the held context; a stopped hub asks an already
     * running manager to stop. Then it is stored, replacing any manager under the same key.
     */
    protected SpiceManager addSpiceManager(String key, SpiceManager sm) {
        if (mActivityState == STATE_STARTED) {
            sm.start(mContext);
        } else if (sm.isStarted()) {
            sm.shouldStop();
        }

        mSpiceManager.put(key, sm);

        return sm;
    }

    public SpiceHubImpl() {
        mSpiceManager = new HashMap<String, SpiceManager>();
        mActivityState = STATE_STOPPED;
    }

    @Override
    public SpiceManager getJacksonSpiceManager() {
        return getSpiceManager(MANAGER_KEY_MODEL, JsonSpiceService.class);
    }

    @Override
    public SpiceManager getUploadSpiceManager() {
        return getSpiceManager(MANAGER_KEY_UPLOAD, UploadSpiceService.class);
    }

    @Override
    public SpiceManager getThumbnailSpiceManager() {
        return getSpiceManager(MANAGER_KEY_THUMBNAIL, ThumbnailSpiceService.class);
    }

    @Override
    public SpiceManager getBitmapSpiceManager() {
        return getSpiceManager(MANAGER_KEY_BITMAP, BitmapSpiceService.class);
    }

    @Override
    public SpiceManager getFileSpiceManager() {
        return getSpiceManager(MANAGER_KEY_FILE, FileSpiceService.class);
    }

    @Override
    public SpiceManager getOpenPlatformSpiceManager() {
        // Initialization runs only while a context is held, that is between start and shouldStop;
        // before start the manager is created without it.
        if (mContext != null) {
            OpenPlatformService.initialize(mContext);
        }

        return getSpiceManager(MANAGER_KEY_OPEN_PLATFORM, OpenPlatformService.class);
    }

    public void start(Context context) {
        mActivityState = STATE_STARTED;

        mContext = context;

        for (SpiceManager sm : mSpiceManager.values()) {
        	// Managers already running are skipped so none is started twice.
        	if (sm.isStarted()) continue;

            sm.start(mContext);
        }
    }

    public void shouldStop() {
        mActivityState = STATE_STOPPED;

        // With the context cleared, getOpenPlatformSpiceManager skips its initialization until the
        // next start.
        mContext = null;

        for (SpiceManager sm : mSpiceManager.values()) {
            if (sm.isStarted()) sm.shouldStop();
        }
    }

}
