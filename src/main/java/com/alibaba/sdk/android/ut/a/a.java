/*
 * Implements UserTrackerService with empty bodies, so tracking calls made through this interface
 * send and store nothing.
 */
package com.alibaba.sdk.android.ut.a;

import android.app.Activity;

import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Map;

// No-op user tracker: every call is ignored.
public final class a implements UserTrackerService {
    @Override // com.alibaba.sdk.android.ut.UserTrackerService
    public final String getDefaultUserTrackerId() {
        // Callers always get null here, so any code that reads the tracker id must handle a
        // missing value.
        return null;
    }

    @Override // com.alibaba.sdk.android.ut.UserTrackerService
    public final void sendCustomHit(String eventName, long duration, String pageName, Map<String, String> properties) {
    }

    @Override // com.alibaba.sdk.android.ut.UserTrackerService
    public final void sendCustomHit(String eventName, Activity activity) {
    }

    @Override // com.alibaba.sdk.android.ut.UserTrackerService
    public final void sendCustomHit(String eventName, String pageName, Map<String, String> properties) {
    }

    @Override // com.alibaba.sdk.android.ut.UserTrackerService
    public final void updateUserTrackerProperties(Map<String, Object> properties) {
    }
}
