// Stand-in for the TAE SDK's UserTrackerService (com.alibaba.sdk.android.ut); the tree's ut/a/a implements it.
package com.alibaba.sdk.android.ut;

import android.app.Activity;

import java.util.Map;

public interface UserTrackerService {
    String getDefaultUserTrackerId();

    void sendCustomHit(String eventName, long duration, String pageName, Map<String, String> properties);

    void sendCustomHit(String eventName, Activity activity);

    void sendCustomHit(String eventName, String pageName, Map<String, String> properties);

    void updateUserTrackerProperties(Map<String, Object> properties);
}
