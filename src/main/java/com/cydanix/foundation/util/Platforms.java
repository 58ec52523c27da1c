/*
 * Static helpers that query the Android platform about the device, the installed package, network
 * state and running services, and that build a low-priority notification. Each method takes a
 * Context and works on its own; the only shared state is a lazily cached device id.
 */
package com.cydanix.foundation.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class Platforms {

    /**
     * Filled on the first lookup that returns non-null and reused after that; a null result is not
     * cached, so the next call queries again.
     */
    private static String mDeviceId;

    public static String getDeviceId(Context context) {
        return (mDeviceId != null ? mDeviceId
                : (mDeviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)));
    }

    public static String getMetadata(Context context, String key) {
        String result = null;
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string meta-data values such as integers are turned into text by String.valueOf;
            // a missing key, or an application with no meta-data block (caught as
            // NullPointerException), yields null.
            result = info.metaData.containsKey(key) ? String.valueOf(info.metaData.get(key)) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        return result;
    }

    public static boolean checkIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity can handle the intent with the default category, so
        // callers can test before starting it.
        return list.size() > 0;
    }

    public static boolean isNetworkConnected(Context context, int type) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getNetworkInfo(type);
        // A null NetworkInfo counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isWiFiConnected(Context context) {
        return isNetworkConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        packageManager = context.getApplicationContext().getPackageManager();
        String applicationName = "";
        // Any failure while resolving the label leaves the empty string as the result.
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (Exception e) {

        }
        return applicationName;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE entries so no running service is left out, and matches
        // on the fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }


    public static Notification createSmallIconNotification(Context context, int icon, int title, int text, Intent intent) {
        // Uses request code 0 and no flags; a null intent is replaced by an empty one so a content
        // intent always exists.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent == null ? new Intent() : intent, 0);
        Notification notification = null;
        // API 16 and above use build(), API 11 to 15 the older getNotification(), and earlier
        // versions fill the Notification fields directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(context.getString(title))
                    .setContentText(context.getString(text))
                    .setContentIntent(pending).build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(context.getString(title))
                    .setContentText(context.getString(text))
                    .setContentIntent(pending).getNotification();
        } else {
            notification = new Notification();
            notification.icon = icon;
            notification.setLatestEventInfo(context, context.getString(title), context.getString(text), pending);
            notification.tickerText = null;
            notification.when = System.currentTimeMillis();
        }

        // The priority field exists only from API 16; PRIORITY_MIN ranks the notification lowest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MIN;
        }

        return notification;
    }
}
