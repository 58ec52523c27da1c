/*
 * Entry point the app uses to report events and screens. It picks back ends by code, fetches their
 * singletons through AnalyticsFactory, and chains setEvent or setScreen with send. The manager is
 * itself a lazily created singleton that keeps the Context from its first getInstance call and
 * hands it to the back ends.
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;
import android.text.TextUtils;

public class AnalyticsManager {

    private static AnalyticsManager mAnalyticsManager;

    public static final int DEFAULT = 0;   //use the default
    public static final int GOOGLE = AnalyticsFactory.GOOGLE;
    public static final int UMENG = AnalyticsFactory.UMENG;


    private Context mContext;

    private AnalyticsManager(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Once the instance exists, the Context passed by later calls is ignored.
     */
    public static AnalyticsManager getInstance(Context ctx) {
        if (mAnalyticsManager == null) {
            synchronized (AnalyticsManager.class) {
                if (mAnalyticsManager == null) {
                    mAnalyticsManager = new AnalyticsManager(ctx);
                }
            }
        }
        return mAnalyticsManager;
    }

    /**
     * The shorter overloads fill a missing action or label with "" and the value with 0, then
     * delegate to the five-argument form.
     */
    public void putEvent(String eventCategory, int which) {
        putEvent(eventCategory, "", "", 0, which);
    }

    public void putEvent(String eventCategory, String eventAction, int which) {
        putEvent(eventCategory, eventAction, "", 0, which);
    }

    public void putEvent(String eventCategory, String eventAction, String eventLabel, int which) {
        putEvent(eventCategory, eventAction, eventLabel, 0, which);
    }

    /**
     * DEFAULT sends to Google, then Umeng; a which other than DEFAULT, GOOGLE or UMENG matches no
     * case and sends nothing. Each back end builds its hit in setEvent and posts it in send, so
     * the two calls must stay chained in that order.
     */
    public void putEvent(String eventCategory, String eventAction, String eventLabel, long value, int which) {
        switch (which) {
            case DEFAULT:
                //send the event to google
                AnalyticsFactory.createAnalytics(mContext, GOOGLE)
                        .setEvent(eventCategory, eventAction, eventLabel, value).send();
                //send the event to umeng
                AnalyticsFactory.createAnalytics(mContext, UMENG)
                        .setEvent(eventCategory, eventAction, eventLabel, value).send();
                break;
            case GOOGLE: {
                //send the event to google
                AnalyticsFactory.createAnalytics(mContext, GOOGLE)
                        .setEvent(eventCategory, eventAction, eventLabel, value).send();
                break;
            }
            case UMENG: {
                //send the event to umeng
                AnalyticsFactory.createAnalytics(mContext, UMENG)
                        .setEvent(eventCategory, eventAction, eventLabel, value).send();
                break;
            }

        }
    }

    /**
     * Null or empty names are skipped; Umeng screens go through putScreenToUmeng because Umeng's
     * setScreen does nothing.
     */
    public void putScreenToGoogle(String screenName) {
        if (!TextUtils.isEmpty(screenName)) {
            AnalyticsFactory.createAnalytics(mContext, GOOGLE).setScreen(screenName).send();
        }
    }
    /**
     * pageState must be UmengAnalytics.PAGE_START (1) to open a page or PAGE_STOP (0) to close it;
     * any other value, like an empty name, is ignored. The cast holds because the factory returns
     * an UmengAnalytics for UMENG.
     */
    public void putScreenToUmeng(String screenName, int pageState)
    {
        if (!TextUtils.isEmpty(screenName)) {
            if(pageState == UmengAnalytics.PAGE_START)
                ((UmengAnalytics) AnalyticsFactory.createAnalytics(mContext, UMENG)).onPageStart(screenName);
            else if(pageState == UmengAnalytics.PAGE_STOP)
                ((UmengAnalytics) AnalyticsFactory.createAnalytics(mContext, UMENG)).onPageEnd(screenName);
        }
    }
}
