/*
 * Static helpers that describe the app and device for request payloads: package name, fixed
 * version and build strings, device model, OS level, distribution channel from an asset file, an
 * installed-package check and a device id. The device id tries the telephony id first, then a hash
 * of the Wi-Fi MAC address, then a random id kept in GlobPre so it stays the same across calls.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.sdk.encrypt.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class MobileClientInfo {
    public static String APP(Context context) {
        return context.getPackageName();
    }

    public static String VER(Context context) {
        return "1.0.2";
    }

    public static String BUILD(Context context) {
        return "106";
    }


    public static String UDID(Context context) {
        String UDID = "";
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each source is used only when the one before it is null or empty.
        if (tm.getDeviceId() != null && !tm.getDeviceId().equals("")) {
            UDID = tm.getDeviceId();
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (!TextUtils.isEmpty(info.getMacAddress())) {
                // The MAC address is hashed with MD5 rather than sent as it is.
                UDID = MD5.a(info.getMacAddress());
            } else {
                // The random fallback is stored under "RANDOW_UDID", so it is generated once and
                // reused after that.
                UDID = GlobPre.getIns(context).loadObjectFromStorage("RANDOW_UDID", String.class);
                if (TextUtils.isEmpty(UDID)) {
                    UDID = "";
                    Random random = new Random();
                    // Builds twenty random decimal digits, appended one at a time.
                    for (int i = 0; i < 20; i++) {
                        UDID += random.nextInt(10);
                    }
                    GlobPre.getIns(context).saveObjectToStorage("RANDOW_UDID", UDID);
                }
            }
        }

        return UDID;

    }

    public static String DEV(Context context) {
        return Build.MODEL;

    }

    public static String CHAN(Context context) {
        if (context == null) {
            return "";
        }

        // A missing asset gives "generic" from readAssertResource, and leading and trailing
        // whitespace is trimmed off.
        final String RVAL = readAssertResource(context, "channel_name");

        return RVAL == null ? "" : RVAL.trim();
    }

    public static String OS(Context context) {
        return "Android " + Build.VERSION.SDK_INT;
    }

    public static String readAssertResource(Context context, String strAssertFileName) {
        AssetManager assetManager = context.getAssets();

        // Returned when the asset cannot be opened.
        String strResponse = "generic";
        try {
            InputStream ims = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }


    private static String getStringFromInputStream(InputStream a_is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(a_is));
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, so line breaks are dropped.
                sb.append(line);
            }

        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }


    public static boolean isAvilible(Context context, String packageName) {
        boolean ret = false;

        // A null or empty name returns false without any lookup.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
                // getPackageGids throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means the package is present.
                packageManager.getPackageGids(packageName);
                ret = true;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return ret;

    }
}
