// Stand-in for the Taobao security SDK's preference reader (com.taobao.wireless.security.adapter.a.d).
package com.taobao.wireless.security.adapter.a;

import android.content.Context;

public final class d {
    /** The string stored under key in the named SharedPreferences, or null. */
    public static String a(Context context, String key, String prefsName) {
        if (context == null || key == null) return null;
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }
}
