package com.cydanix.foundation.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.listener.RequestStatus;
import com.cydanix.foundation.R;
import com.cydanix.foundation.io.FileRequest;
import com.cydanix.foundation.util.Strings;

import java.io.File;

/**
 * Update control service for Android, whose job is downloading APK from the source and prompting
 * installation through package manager when the download has complete.
 */
public abstract class ApplicationUpdateService extends Service implements PendingRequestListener<File>, RequestProgressListener {

    /**
     * Download target URL of binary artifact.
     */
    private static final String EXTRA_URL = "com.cydanix.foundation.update.extra.BINARY_URL";

    /**
     * Application name used in user interface.
     */
    private static final String EXTRA_NAME = "com.cydanix.foundation.update.extra.ARTIFACT_NAME";

    /**
     * The scale of progress.
     */
    private static final int PROGRESS_SCALE = 100;

    /**
     * The builder for notification in download progress.
     */
    private NotificationCompat.Builder mNotificationBuilder;

    /**
     * Alias for {@link Context#getSystemService(String)} by {@link Context#NOTIFICATION_SERVICE}
     */
    private NotificationManager mNotificationManager;

    /**
     * Artifact being downloaded.
     */
    private String mArtifactUrl, mArtifactName, mArtifactId;

    /**
     * Progress updates replace the notification shown by startForeground.
     */
    private static final int NOTIFICATION_UPDATE_FOREGROUND = 0x233;
    /**
     * The result uses a separate id so it stays visible after the service stops and its foreground
     * notification goes away.
     */
    private static final int NOTIFICATION_UPDATE_STOPPED = 0xA01;

    /**
     * Immediately fire up an update service process.
     *
     * @param cls : The service to start up.
     * @param context : context
     * @param artifactName : name of the artifact to download
     * @param url : url to download the artifact from
     * @return If the service is being started or is already running, the ComponentName of the
     *         actual service that was started is returned; else if the service does not exist
     *         null is returned.
     */
    public static ComponentName startDownload(Class<? extends ApplicationUpdateService> cls, Context context, String artifactName, String url) {
        Intent intent = new Intent(context, cls);

        intent.putExtra(EXTRA_NAME, artifactName);
        intent.putExtra(EXTRA_URL, url);

        return context.startService(intent);
    }

    /* Overrides Service */
    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationBuilder = new NotificationCompat.Builder(this);

        // The SpiceManager must be started before onStartCommand issues requests through it.
        getSpiceManager().start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the manager is stopped.
        getSpiceManager().cancelAllRequests();
        getSpiceManager().shouldStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) { // restarted after its process died: the artifact it was downloading is not known
            stopSelf();
            // Not sticky, so this empty start is not repeated.
            return START_NOT_STICKY;
        }

        // The extras are the ones set by startDownload.
        mArtifactName = intent.getStringExtra(EXTRA_NAME);
        mArtifactUrl = intent.getStringExtra(EXTRA_URL);

        mNotificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(getString(R.string.notification_title_downloading, mArtifactName));

        // The MD5 of the URL is the cache key, so a second start for the same URL attaches to the
        // running download; if none is pending, onRequestNotFound starts it.
        getSpiceManager().addListenerIfPending(File.class, (mArtifactId = Strings.md5(mArtifactUrl)), this);

        // Runs in the foreground with the downloading notification while the download lasts.
        startForeground(NOTIFICATION_UPDATE_FOREGROUND, mNotificationBuilder.build());

        // The default result lets the system restart the service with a null intent, which is
        // handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /* Implements PendingRequestListener<File> */
    @Override
    public void onRequestNotFound() {

        // create and execute the download request
        // the only reason why we have to check pending request before execute it again is because
        // RoboSpice returns cached/executed for cache-key every issue of request.
        getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired( //
                new FileRequest(mArtifactUrl,  // URL
                        getCacheFile()),  // where to store the file after downloaded
                mArtifactId, // cache key of the request
                DurationInMillis.ONE_WEEK, // cache expiration
                this); // PendingRequestListener
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // error
        mNotificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error).setContentTitle(getString(R.string.notification_title_downloading_failed, mArtifactName))
                .setContentText(getString(R.string.notification_text_downloading_failed)).setOngoing(false).setAutoCancel(true).setProgress(0, 0, false);

        // Not ongoing and auto-cancelled; setProgress(0, 0, false) removes the progress bar.
        mNotificationManager.notify(NOTIFICATION_UPDATE_STOPPED, mNotificationBuilder.build());

        // release this service
        stopSelf();
    }

    @Override
    public void onRequestSuccess(File result) {
        // proceeding to installation in package manager,
        // which should be handled by OS,
        // so it will be launched in a different process of our app;
        // therefore it's safe to do so without worrying our process's reference in it.
        Intent install = new Intent(Intent.ACTION_VIEW);
        // This MIME type makes the system offer the package installer for the downloaded file.
        install.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
        // The activity is started from outside an activity, so it needs its own task.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mNotificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.notification_title_downloading_done, mArtifactName))
                .setContentText(getString(R.string.notification_text_downloading_done, mArtifactName)).setOngoing(false).setAutoCancel(true).setProgress(0, 0, false)
                .setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping this notification opens the installer through the PendingIntent set above.
        mNotificationManager.notify(NOTIFICATION_UPDATE_STOPPED, mNotificationBuilder.build());

        stopSelf();
    }

    /* Implements RequestProgressListener */
    @Override
    public void onRequestProgressUpdate(RequestProgress progress) {

        // Progress is a fraction from 0 to 1, e.g. 0.42 gives 42 out of PROGRESS_SCALE.
        int percentage = (int) (progress.getProgress() * PROGRESS_SCALE);

        // A determinate bar only while loading from the network past 0%; otherwise an
        // indeterminate bar with the waiting text.
        if (RequestStatus.LOADING_FROM_NETWORK.equals(progress.getStatus()) && percentage > 0)
            mNotificationBuilder.setContentText(getString(R.string.notification_text_downloading, percentage)).setProgress(PROGRESS_SCALE, percentage, false);
        else
            mNotificationBuilder.setContentText(getString(R.string.notification_text_downloading_wait)).setProgress(PROGRESS_SCALE, percentage, true);

        // Same id as startForeground, so the foreground notification is updated in place.
        mNotificationManager.notify(NOTIFICATION_UPDATE_FOREGROUND, mNotificationBuilder.build());
    }

    /* Abstracts */
    /**
     * Fetch SpiceManager attached to outer context.
     *
     * @return the SpiceManager for downloading APK
     */
    public abstract SpiceManager getSpiceManager();

    /**
     * Fetch cache file to be used for storing the downloaded file.
     *
     * @return the cache file.
     */
    public abstract File getCacheFile();
}
