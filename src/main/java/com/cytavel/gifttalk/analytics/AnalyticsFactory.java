/*
 * Maps a back-end code (GOOGLE = 100, UMENG = 200) to that back end's singleton; any other code
 * yields null.
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;

public class AnalyticsFactory {

    protected static final int  GOOGLE = 100;
    protected static final int  UMENG = 200;

    protected static Analytics createAnalytics(Context ctx, int which) {
        Analytics analytics = null;
        switch (which) {
            case GOOGLE: analytics = GoogleAnalytics.getInstance(ctx); break;
            case UMENG: analytics = UmengAnalytics.getInstance(ctx); break;
        }
        return analytics;
    }
}
