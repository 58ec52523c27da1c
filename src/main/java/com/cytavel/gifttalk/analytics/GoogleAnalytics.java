/*
 * Google back end. The constructor creates one Tracker; setScreen or setEvent then builds a hit
 * map with custom dimensions 1 to 3 set to channel, user type and activity days, and send passes
 * the most recently built map to the tracker. Because the built hit lives in one shared field,
 * each send must follow its own set call.
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalytics extends Analytics  {

    private GoogleAnalytics(Context ctx){
       super(ctx);
       mContext = ctx;
       analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(mContext);
       // TRACKINGID is initialized before the constructor body runs, so it is already set when the
       // tracker is created here.
       tracker = analytics.newTracker(TRACKINGID);
    }
    private static GoogleAnalytics mAnalytics;
    private Map<String, String> params;
    private com.google.android.gms.analytics.GoogleAnalytics analytics;
    private Tracker tracker;

    private Context mContext;
    private final String TRACKINGID = "UA-00000000-0";
     public static GoogleAnalytics getInstance(Context ctx){
         if(mAnalytics == null) {
             synchronized (GoogleAnalytics.class) {
                 if(mAnalytics == null) {
                     mAnalytics = new GoogleAnalytics(ctx);
                 }
             }
         }
        return mAnalytics;
    }

    @Override
    public Analytics setScreen(String screen) {
        // A screen name set on the tracker stays on it for later hits too, events included.
        tracker.setScreenName(screen);
        params = new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, getChannel())
                .setCustomDimension(2, getUserType())
                .setCustomDimension(3, getUserActivityDays())
                .build();
        // Returns the singleton so the call chains with send.
        return mAnalytics;
    }

    @Override
    public Analytics setEvent(String eventCategory, String eventAction, String eventLabel, long value) {
       params = new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .setValue(value)
                .setCustomDimension(1, getChannel())
                .setCustomDimension(2, getUserType())
                .setCustomDimension(3, getUserActivityDays())
               .build();
        return mAnalytics;
    }

    @Override
    public void send() {
        tracker.send(params);
    }
}
