/*
 * Shares text and a downloaded image to Weibo through the Weibo SDK, using the same
 * blocking-request shape as SharingRequest: a static weak reference to the latest request,
 * cancellation of the previous one in create, and a worker thread that waits until callbacks fill
 * mResult or mException. share posts to the main thread, where the platform parses mObject and
 * Picasso loads the image URL. The bitmap and the text then go out in one multi-message. The auth
 * listener saves a refreshed token and stores the result bundle. Image or SDK failures and user
 * cancellation become exceptions thrown from loadDataFromNetwork.
 */
package com.cytavel.gifttalk.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;

import com.cytavel.gifttalk.bean.share.ShareInfo;
import com.cytavel.gifttalk.share.base.CancelledByUserException;
import com.cytavel.gifttalk.share.base.SharingPlatform;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.ShareUtils;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.io.core.StarlightSpiceRequestImpl;

import java.lang.ref.WeakReference;

public class WeiboSharingRequest extends StarlightSpiceRequestImpl<Object> {

    /**
     * Shorter than in SharingRequest, so cancellation is noticed within about 300 ms even without
     * a notify.
     */
    private static final int POLLING_INTERVAL = 300;
    private SharingPlatform mPlatform;
    private Object mObject;
    private Object mResult = null;
    private Exception mException = null;
    /**
     * Used for Picasso, the throwaway ImageView, token storage and the Weibo API calls, all of
     * which run from the main-thread callback.
     */
    private Activity mActivity;

    public static WeakReference<WeiboSharingRequest> mPendingRequestInstance;

    public static WeiboSharingRequest obtain() {
        return mPendingRequestInstance == null ? null : mPendingRequestInstance.get();
    }

    public static WeiboSharingRequest create(Activity activity, SharingPlatform platform, @NonNull Object object) {
        WeiboSharingRequest host = null;
        if (mPendingRequestInstance != null) {
            host = mPendingRequestInstance.get();
        }
        if (host != null) {
            host.cancel();
        }
        WeiboSharingRequest request = new WeiboSharingRequest(activity, platform, object);
        mPendingRequestInstance = new WeakReference<WeiboSharingRequest>(request);
        return request;
    }

    private WeiboSharingRequest(Activity activity, SharingPlatform platform, @NonNull Object object) {
        super(Object.class);
        mActivity = activity;
        mPlatform = platform;
        mObject = object;
        // Allows at most one retry, with no delay before it.
        setRetryPolicy(new DefaultRetryPolicy(1, 0, 1f));
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // share only schedules work on the main thread and returns at once; the outcome arrives
        // later through the callbacks.
        share();

        while (!isCancelled()) {
            synchronized (this) {
                // Each wake-up checks the exception first, so a failure wins over a result set at
                // the same time.
                wait(POLLING_INTERVAL);
                if (mException != null) {
                    throw mException;
                }
                if (mResult != null) {
                    return mResult;
                }
            }
        }
        return mResult;
    }

    /**
     * Created in share before any callback can run. ContentSharingListener reuses it to save the
     * new token on the main thread.
     */
    private Handler handler;
    private void share(){
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run() {
                final Platform.ShareParams params = mPlatform.parse(mActivity, mObject);
                // Never attached to a layout; it only receives the image so that its bitmap can be
                // read in onSuccess.
                final ImageView imageView = new ImageView(mActivity);
                Picasso.with(mActivity).load(params.getImageUrl()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.textObject = getTextObj(params.getText());
                        BitmapDrawable imageDrawable = (BitmapDrawable) imageView.getDrawable();
                        weiboMessage.imageObject = getImageObj(imageDrawable.getBitmap());
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        // The current time in milliseconds, as a string, tags the request as its
                        // transaction.
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = weiboMessage;

                        // 自动授权 免掉每次授权
                        String token = GlobPre.getIns(mActivity).loadObjectFromStorage("weibo", String.class);
                        // A null or empty token is only logged, and the request still goes out
                        // with that token as it is.
                        if (TextUtils.isEmpty(token)) {
                            CommonLog.e("weibo_share", "token == null");
                        }
                        // The appkey and redirect URL come from the share configuration entry
                        // named weibo and are used for both the auth info and the API instance.
                        ShareInfo weiboIno = ShareUtils.getShareInfoByName("weibo");
                        AuthInfo authInfo = new AuthInfo(getContext(), weiboIno.getAppkey(), weiboIno.getRedirectUrl(), null);
                        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, weiboIno.getAppkey());
                        mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new ContentSharingListener());
                    }

                    @Override
                    public void onError() {
                        CommonLog.e("微博分享失败：下载图片失败");
                        // A failed image download ends the request with an exception before
                        // anything is sent to Weibo.
                        mException = new IllegalStateException("下载图片失败");
                        notifyResult();
                    }
                });
            }
        });
    }

    private TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public void notifyResult() {
        synchronized (this) {
            notifyAll();
        }
    }

    private class ContentSharingListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            // A bundle that parses to a token is saved under the weibo key on the main thread,
            // which is the value share reads back on the next send.
            final Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
            if(newToken!=null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobPre.getIns(mActivity).saveObjectToStorage("weibo", newToken.getToken());
                    }
                });
            }
            CommonLog.e("微博分享成功");
            // The raw bundle itself becomes the request result.
            mResult = bundle;
            notifyResult();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            CommonLog.e("微博分享失败：" + e.getMessage());
            mException = e;
            notifyResult();
        }

        @Override
        public void onCancel() {
            CommonLog.e("微博分享取消");
            // Turned into an exception so the waiting loop ends with a failure rather than a null
            // result.
            mException = new CancelledByUserException();
            notifyResult();
        }
    }

}
