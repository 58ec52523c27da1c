/*
 * Build-wide switches and endpoint strings for the app. The final constants are compile-time
 * constants, so Java inlines them into the classes that use them.
 */
package com.veldebex;

public class VeldeBexConfig {
    public static final boolean ABOUT_SWITCH = false;
    public static final String GA_KEY = "UA-00000000-0";
    public static final boolean JI_FEN = false;
    public static final int LOADING_STYLE = 2;
    public static final boolean NIGHT_MODE_SWITCH = false;
    public static final int REFRESH_LOADING_STYLE = 2;
    public static final boolean SCHEDULES_TIME = false;
    public static final String SCHEME = "dantang";
    public static final boolean SHOW_PRODUCT_CATEGORY_FRAGMENT = false;
    public static final boolean TAOBAO_ORDERS = false;
    public static final String UA_SCHEME = "dantang";
    public static final String URI_HOST = "giftshop.example";
    public static final boolean ZEBRA_SWITCH = false;
    /**
     * These three hosts are not final, so they can be reassigned at runtime and readers see the
     * current value rather than an inlined copy.
     */
    public static String URI_AUTHORITY = "api.giftshopapp.example";
    public static String URI_AUTHORITY_TEST = "sandbox.giftshopapp.example";
    public static String URI_WEB_HOST = "www.giftshopapp.example";
}
