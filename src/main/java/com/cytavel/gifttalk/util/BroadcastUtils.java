/*
 * Sends an app-defined broadcast with the IDENTITY_CHANGED action and no extras, for receivers
 * that listen for identity changes.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtils {
	public static final String IDENTITY_CHANGED = "com.cytavel.gifttalk.intent.identity_changed";

	public static void sendIndentifyChangedBroadcast(Context context) {
		Intent i = new Intent();
		i.setAction(IDENTITY_CHANGED);
		context.sendBroadcast(i);
	}
}
