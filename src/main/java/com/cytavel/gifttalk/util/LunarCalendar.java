/*
 * Declares JNI entry points for converting between lunar and solar dates and for listing lunar
 * month and day names. The native library must be loaded before any call, or Java throws
 * UnsatisfiedLinkError.
 */
package com.cytavel.gifttalk.util;

import com.cytavel.gifttalk.model.LunarModel;

public class LunarCalendar {

    public native static LunarModel convertFromLunarDate(int year,int month,int day,boolean is_leap_month);

    public native static LunarModel convertFromSolarDate(int year,int month,int day);

    public native static String[] lunarMonthList(int year);

    public native static String[] lunarDayList(int year,int month,boolean has_leap_month);

}
