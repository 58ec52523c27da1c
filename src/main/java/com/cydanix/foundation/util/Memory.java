/*
 * Reads memory figures from the Android activity service and the Java heap, and derives a byte
 * quota from current heap use and remaining heap growth room.
 */
package com.cydanix.foundation.util;

import android.app.ActivityManager;
import android.content.Context;

public class Memory {

    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    public static long calculateMemoryQuota(float factorSize, float factorExtend, long defaultSize) {
        long result = defaultSize;
        try {
            Runtime info = Runtime.getRuntime();
            // Example: 20 MB in use and 40 MB growth room with factors 0.5 and 0.25 give 10 + 10 =
            // 20 MB; a failure, or any smaller result, yields defaultSize.
            result = (long) ((info.totalMemory() - info.freeMemory()) * factorSize + (info.maxMemory() - info.totalMemory()) * factorExtend);
        } catch (Exception e) {
        }
        return Math.max(result, defaultSize);

    }


}
