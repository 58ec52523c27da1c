package com.cytavel.gifttalk.share.base;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Same contract as SharingPlatform, except that send takes an Activity. The code values match
 * SharingPlatform's and must stay in step.
 */
public interface NewSharingPlatform {

    int MSG_FAILURE = 1;
    int MSG_SUCCESS = 2;
    int MSG_CANCEL  = 3;


    /**
     * Converts an app object into ShareParams for send. It may throw if the object is of an
     * unsupported type.
     */
    Platform.ShareParams parse(Context context, Object object);

    void send(Activity activity, Platform.ShareParams params, PlatformActionListener listener);

    /**
     * Using for creating a message, and this message could be displayed as toast message or
     * others.
     *
     * @param context Android context environment.
     * @param code Status code of this request,
     *             which be {@link #MSG_SUCCESS}, {@link #MSG_FAILURE} or {@link #MSG_CANCEL}
     * @param args Extra arguments.
     * @return Message for display.
     */
    String createMessage(Context context, int code, Object... args);

}
