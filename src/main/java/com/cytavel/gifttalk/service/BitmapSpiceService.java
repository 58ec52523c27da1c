/*
 * Bitmap spice service that supplies no default notification, returning null.
 */
package com.cytavel.gifttalk.service;

import android.app.Notification;

public class BitmapSpiceService extends com.cydanix.foundation.io.core.BitmapSpiceService {
    @Override
    public Notification createDefaultNotification() {
        return null;
    }
}
