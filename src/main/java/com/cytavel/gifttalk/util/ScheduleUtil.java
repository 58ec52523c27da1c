/*
 * Returns the next scheduled update time from a stored list of "HH:mm" strings under the given
 * key, compared with the current GMT+8 time. After the last slot it wraps to the first entry, and
 * it returns "" when nothing is stored.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.cytavel.gifttalk.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleUtil {

    public static final String ITEM_TIMES = "item_times";
    public static final String POST_TIMES = "post_times";

    public static String getNextUpdateTiem(Context context, String type){
        String[] strMas = ((BaseActivity) context).getStorageUpstream().loadObjectFromStorage(type, String[].class);

        SimpleDateFormat df = new SimpleDateFormat("HHmm");// 设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The time is turned into a number, for example 14:05 becomes 1405.
        long thisTime = Long.parseLong(df.format(new Date()));

        if(strMas != null && strMas.length > 0){
            for(int i=0; i< strMas.length; i++){
                // Slots are checked in stored order and must be strictly later. For
                // ["08:00","20:00"] at 13:10, 800 is not above 1310 but 2000 is, so "20:00" is
                // returned.
                long sch = Long.parseLong(strMas[i].replaceAll(":", ""));
                if(sch > thisTime){
                    return strMas[i];
                }
            }
            // Once every slot has passed, for example at 21:00, the first entry is returned as the
            // next day's time.
            return strMas[0];
        }else {
            return "";
        }
    }
}
