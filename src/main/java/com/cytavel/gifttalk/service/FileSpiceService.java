/*
 * RoboSpice service whose cached results pass through an in-memory LRU cache layered over a
 * persister that keeps symbolic links in private SharedPreferences. Eight requests run in
 * parallel. Its ongoing, lowest-priority notification is built with the API available at each
 * Android level and opens the splash screen when tapped.
 */
package com.cytavel.gifttalk.service;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SplashActivity;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;
import com.cydanix.foundation.io.persister.InSharedPreferencesSymbolicLinkPersister;

public class FileSpiceService extends SpiceService {
    /**
     * Name of the private SharedPreferences file that the link persister writes to.
     */
    public static final String KEY_SHARED_PREFERENCE = "SymbolicLinkPersisterStorage";

    /**
     * Capacity passed to the LRU cache that sits in front of the preferences persister.
     */
    private static final int MEM_CACHE_SIZE = 1024 * 10;

    @Override
    public CacheManager createCacheManager(final Application app) throws CacheCreationException {
        final CacheManager manager = new CacheManager();
        final InSharedPreferencesSymbolicLinkPersister defaultPersister = new InSharedPreferencesSymbolicLinkPersister(getApplication(), KEY_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // Lookups try the LRU first and fall through to the preferences persister, which is the
        // only persister added to the manager.
        final LruCacheObjectPersister cachedPersister = new LruCacheObjectPersister(defaultPersister, new LruCache(MEM_CACHE_SIZE));
        manager.addPersister(cachedPersister);
        return manager;
    }

    @Override
    public int getThreadCount() {
        // Size of the pool of threads processing requests at once.
        return 8;
    }

    /**
     * 提供前台任务所用的Notification。
     *
     * @return Notification instance.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Notification createDefaultNotification() {
        // Tapping the notification opens SplashActivity; request code and flags are both 0.
        final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), SplashActivity.class), 0);

        Notification notification;
        // Notification.Builder.build() exists from API 16, so API 11 to 15 use getNotification()
        // instead. Older versions fill the Notification fields directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon).setContentTitle(getString(R.string.notification_title_background_download_task)).setContentText(getString(R.string.notification_text_bring_to_foreground)).setContentIntent(contentIntent).setOngoing(true);
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Notification.Builder builder = new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon).setContentTitle(getString(R.string.notification_title_background_download_task)).setContentText(getString(R.string.notification_text_bring_to_foreground)).setContentIntent(contentIntent).setOngoing(true);
            notification = builder.getNotification();
        } else {
            notification = new Notification();
            notification.icon = getApplicationInfo().icon;
            notification.setLatestEventInfo(this, getString(R.string.notification_title_background_download_task), getString(R.string.notification_text_bring_to_foreground), contentIntent);
            notification.tickerText = null;
            notification.when = System.currentTimeMillis();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The priority field exists only from API 16; MIN keeps this ongoing notification as
            // unobtrusive as possible.
            notification.priority = Notification.PRIORITY_MIN;
        }

        return notification;
    }

}
