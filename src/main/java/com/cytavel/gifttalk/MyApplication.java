package com.cytavel.gifttalk;

import android.app.Activity;
import android.app.Application;

import com.cytavel.gifttalk.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: initialises sharing (ShareSDK and the Weibo key) at start, and keeps the open activities of
 * the sign-in and sign-up chain so that one of them can close the others.
 */
public class MyApplication extends Application {

    private final Map<Class<?>, Activity> mActivityMap = new HashMap<Class<?>, Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        ShareUtils.init(this);
    }

    public void addActivity(Class<?> clazz, Activity activity) {
        mActivityMap.put(clazz, activity);
    }

    public void removeActivity(Class<?> clazz, Activity activity) {
        if (mActivityMap.get(clazz) == activity) {
            mActivityMap.remove(clazz);
        }
    }

    public void finishActivity(Class<?> clazz) {
        Activity activity = mActivityMap.remove(clazz);
        if (activity != null) {
            activity.finish();
        }
    }

    public Map<Class<?>, Activity> getActivityMap() {
        return mActivityMap;
    }
}
