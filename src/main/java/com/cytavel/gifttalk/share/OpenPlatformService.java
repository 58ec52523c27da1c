/*
 * A spice service that sets up ShareSDK and offers static helpers for login, sharing and logout.
 * authenticate and share wrap the caller's OpenPlatformRequestListener in a ShareSDKEventAdapter
 * and hand it to the platform enum. A login result becomes an Account through parseAccount, and a
 * share result reports back the shared object itself. Requests run on a single thread.
 */
package com.cytavel.gifttalk.share;

import android.app.Notification;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.model.Account;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.share.base.OpenIDPlatform;
import com.cytavel.gifttalk.share.base.OpenPlatformRequestListener;
import com.cytavel.gifttalk.share.base.ShareSDKEventAdapter;
import com.cytavel.gifttalk.share.base.SharingPlatform;
import com.cydanix.foundation.io.core.StarlightSpiceService;
import com.cydanix.foundation.util.Platforms;

import java.util.HashMap;

public class OpenPlatformService extends StarlightSpiceService {

    private static final String METADATA_MOB_APPKEY = "MOB_APPKEY";

    /**
     * Set after the first initSDK call, so later initialize calls do nothing.
     */
    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (!initialized) {
            // The app key comes from the MOB_APPKEY metadata entry.
            ShareSDK.initSDK(context, Platforms.getMetadata(context, METADATA_MOB_APPKEY));
            initialized = true;
        }
    }

    public static void authenticate(Context context, final OpenIDPlatform openIDPlatform,
                                    OpenPlatformRequestListener<Account> callback) {
        // Uses the application context, so a short-lived Activity passed in is not handed to
        // ShareSDK.
        openIDPlatform.authenticate(context.getApplicationContext(), new ShareSDKEventAdapter<Account>(callback) {
            @Override
            public void onCancel(Platform platform, int action) {
                super.onCancel(platform, action);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> response) {
                // Any exception from parseAccount goes to fireActionFailure instead of escaping
                // the ShareSDK callback.
                try {
                    fireActionSuccess(openIDPlatform.parseAccount(platform, response));
                } catch (Exception exception) {
                    fireActionFailure(exception);
                }
            }
        });
    }

    public static void share(Context context, final SharingPlatform sharingPlatform, final Object object,
                             OpenPlatformRequestListener<Object> callback) {
        // Parsing happens before send, so an object that cannot be translated throws to the caller
        // at once and no callback fires.
        Platform.ShareParams shareParams = sharingPlatform.parse(context, object);

        sharingPlatform.send(context, shareParams, new ShareSDKEventAdapter<Object>(callback) {
            @Override
            public void onCancel(Platform platform, int action) {
                super.onCancel(platform, action);

                if (object instanceof ContentVisitable) {

                }
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> response) {
                // The platform response is ignored; the caller gets back the object it asked to
                // share.
                fireActionSuccess(object);
            }
        });
    }

    public static void removeAllAccounts(Context context) {
        // Makes sure ShareSDK is set up before its platform list is read.
        initialize(context);

        for (Platform platform : ShareSDK.getPlatformList()) {
            if (platform != null && platform.isValid()) {
                platform.removeAccount();
            }
        }
    }

    @Override
    public int getThreadCount() {
        // One worker thread: an OpenIDAuthenticationRequest blocks it while polling, so other
        // requests queue behind it.
        return 1;
    }

    @Override
    public Notification createDefaultNotification() {
        // Uses the app icon together with the title and text resources for waiting on an open
        // platform.
        return Platforms.createSmallIconNotification(this, getApplicationInfo().icon,
                                                     R.string.notification_title_waiting_open_platform, R.string.notification_text_waiting_open_platform,
                                                     null);
    }
}
