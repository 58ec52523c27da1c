/*
 * Writes to Android's log under a fixed app tag or a given tag.
 */
package com.cytavel.gifttalk.util;

import android.util.Log;

/**
 * The app's logger.
 */
public final class CommonLog {

    public static final String TAG = "gifttalk";

    private CommonLog() {
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
