// Stand-in for the Taobao security SDK's Base64 pair (com.taobao.wireless.security.adapter.l.a).
package com.taobao.wireless.security.adapter.l;

import android.util.Base64;

public final class a {
    public static String a(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] a(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
