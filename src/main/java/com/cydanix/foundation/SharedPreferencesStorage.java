/*
 * Persists objects as JSON strings in a supplied SharedPreferences, writing them with a Jackson
 * ObjectMapper on save and parsing them back into a requested class on load. Both calls
 * synchronize on this object and swallow IOException, so a failure shows up only as nothing
 * written or a null result.
 */
package com.cydanix.foundation;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 以 SharedPreferences 为后端的 StorageGateway 的简单实现
 */
public class SharedPreferencesStorage implements StorageGateway {
    private ObjectMapper mJSONObjectMapper = new ObjectMapper();

    private SharedPreferences mSharedPreference = null;

    public SharedPreferencesStorage(@NonNull SharedPreferences sp) {
        mSharedPreference = sp;
    }

    private SharedPreferences getSharedPreferences() {
        return mSharedPreference;
    }

    @Override
    synchronized public void saveObjectToStorage(String key, Object obj) {
        try {
            final String data = mJSONObjectMapper.writeValueAsString(obj);
            // apply writes asynchronously; if serialization fails, the exception skips this line
            // and nothing is stored.
            getSharedPreferences().edit().putString(key, data).apply();
        } catch (IOException e) {
        }
    }

    @Override
    synchronized public <T> T loadObjectFromStorage(String key, Class<T> kls) {
        T ret = null;

        try {
            // A missing key defaults to the JSON literal null, which Jackson reads as a null
            // result instead of failing.
            final String data = getSharedPreferences().getString(key, "null");
            ret = mJSONObjectMapper.readValue(data, kls);
        } catch (IOException e) {
        }

        return ret;
    }
}
