/*
 * Umeng back end built on MobclickAgent. setEvent stores the event, and send reports it with the
 * getCustomValues map as attributes. Screens are reported only through onPageStart and onPageEnd,
 * since setScreen does nothing.
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics extends Analytics {
    private static UmengAnalytics mAnalytics;
    public static final int PAGE_START = 1;
    public static final int PAGE_STOP = 0;

    private Context mContext;
    private UmengAnalytics(Context ctx) {
        super(ctx);
        this.mContext = ctx;
        // With automatic activity duration tracking off, page time comes only from the onPageStart
        // and onPageEnd calls.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
    }

    public static UmengAnalytics getInstance(Context ctx) {
        if(mAnalytics == null) {
            synchronized (GoogleAnalytics.class) {
                if(mAnalytics == null) {
                    mAnalytics = new UmengAnalytics(ctx);
                }
            }
        }
        return mAnalytics;
    }
    @Override
    @Deprecated
    public Analytics setScreen(String screen) {
        return mAnalytics;
    }
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
    @Override
    public Analytics setEvent(String eventCategory, String eventAction, String eventLabel, long value) {
        // Joins the three parts into one event id with " , "; e.g. category "scan", action
        // "scan_scan" and an empty label give "scan , scan_scan , ".
        mEvent = eventCategory + " , " + eventAction + " , " + eventLabel;

        this.mValue = value;
        return mAnalytics;
    }

    @Override
    public void send() {
        // The long value is cast to int, so values outside the int range wrap around.
        MobclickAgent.onEventValue(mContext,mEvent,getCustomValues(),(int)mValue);
    }
    private String mEvent;
    private long mValue;
}
