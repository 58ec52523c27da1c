/*
 * App-wide constants; the user agent is built once, at class load, from the device model and the
 * Android release.
 */
package com.cytavel.gifttalk.util;

import android.os.Build;

public class Constant {
	public static final String USER_AGENT_STRING = "dantang/106 ("
			+ Build.MODEL + "; Android " + Build.VERSION.RELEASE + ") Mobile";
	public static final String USER_STORE_KEY = "USER_STORE_KEY";
}
