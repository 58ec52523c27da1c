/*
 * Shares ShareSDK parameters either to the clipboard or through a ShareSDK platform chosen by its
 * id, and builds user-facing success or failure text. parse accepts only objects that are already
 * ShareParams, so callers pass prepared parameters, and send forwards the outcome to the listener
 * it is given.
 */
package com.cytavel.gifttalk.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.util.ClipboardHelper;

public class SimpleSharingPlatform implements NewSharingPlatform {

    /**
     * Shared by all instances; it posts clipboard work onto the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private final String mPlatformId;

    public SimpleSharingPlatform(String id) {
        mPlatformId = id;
    }

    @Override
    public void send(final Activity activity, final Platform.ShareParams params, final PlatformActionListener listener) {

        // The clipboard id bypasses ShareSDK. The copy runs on the main thread, and both success
        // and any thrown exception go to the listener rather than to the caller.
        if ("clipboard".equals(mPlatformId)) {
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        ClipboardHelper.sendToClipboard(activity, params.getText());
                        listener.onComplete(null, 9, null);
                    }catch (Exception e){
                        listener.onError(null, 9, e);
                    }
                }
            });
        } else {
            final Platform platform = ShareSDK.getPlatform(activity, mPlatformId);
            if (platform == null) {
                // An unknown id fails synchronously on the caller's thread instead of through the
                // listener.
                throw new InvalidPlatformException(mPlatformId);
            }
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }

    @Override
    public Platform.ShareParams parse(Context context, Object object) {
        if (!(object instanceof Platform.ShareParams))
            throw new RuntimeException("object cannot be parsed to share parameter.");
        return (Platform.ShareParams) object;
    }

    @Override
    public String createMessage(Context context, int code, Object... args) {
        // MSG_CANCEL and any other code leave the result null.
        String result = null;
        switch (code) {
            case NewSharingPlatform.MSG_FAILURE: {
                result = context.getString(R.string.error_share_failed);
                break;
            }
            case NewSharingPlatform.MSG_SUCCESS: {
                result = context.getString(R.string.toast_share_success);
                break;
            }
        }
        return result;
    }

    public String getPlatformId() {
        return mPlatformId;
    }
}
