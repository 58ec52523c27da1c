/*
 * Drives one share through a fluent chain: create(), then on() with the content, then to() with a
 * ShareAdapter, then share() with the activity. share() shows a sharing progress dialog, has the
 * adapter's platform parse the content into ShareSDK ShareParams, and sends them with the adapter
 * as the PlatformActionListener. The adapter's callbacks reach back into the enclosing agent to
 * show the platform's toast and dismiss that dialog, then pass the platform id to the subclass
 * hooks. The dialog helper only exists after share() has run on the agent that created the
 * adapter.
 */
package com.cytavel.gifttalk.share.integration;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.share.Constants;
import com.cytavel.gifttalk.share.NewSharingPlatforms;
import com.cytavel.gifttalk.share.SimpleSharingPlatform;
import com.cytavel.gifttalk.share.base.NewSharingPlatform;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.IndeterminateLoadingDialogHelper;

import java.util.HashMap;

public class NewSharingAgent {

    /**
     * Set by share() and read by showToast() and the analytics call; null until share() runs.
     */
    private Activity mContext;
    private NewSharingPlatform mPlatform;
    private Object mShareObject;
    private IndeterminateSharingDialogHelper mProgressDialogHelper;
    private ShareAdapter mAdapter;

    public static NewSharingAgent create() {
        return new NewSharingAgent();
    }

    private NewSharingAgent() {
    }

    /**
     * Kept unchanged and handed to the platform's parse() inside share(); a later call replaces
     * it.
     */
    public NewSharingAgent on(Object object) {
        mShareObject = object;
        return this;
    }

    /**
     * The agent's platform always comes from the adapter, so both refer to the same platform; a
     * null adapter throws a NullPointerException here, before the check in share() is reached.
     */
    public NewSharingAgent to(ShareAdapter shareAdapter) {
        mAdapter = shareAdapter;
        mPlatform = shareAdapter.getPlatform();
        return this;
    }

    public void share(Activity context) {
        mContext = context;
        mProgressDialogHelper = new IndeterminateSharingDialogHelper(context);
        // The helper is created before this check, but a missing platform or adapter still fails
        // before any dialog is shown.
        if(mPlatform == null || mAdapter == null) {
            throw new RuntimeException("make sure your share platform and share Adapter is not null");
        }
        // Shown before parsing so the dialog covers both parse and send; only the adapter's
        // callbacks dismiss it.
        mProgressDialogHelper.showDialog();
        Platform.ShareParams params = mPlatform.parse(mContext, mShareObject);

        mPlatform.send(context, params, mAdapter);
    }

    /**
     * Does nothing before share() has set the context; a null message from createMessage() means
     * that message type shows no toast.
     */
    private void showToast(int type, Object... args) {
        if (mPlatform == null || mContext == null) {
            return;
        }
        String message = mPlatform.createMessage(mContext, type, args);
        if (message != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * As a non-static inner class, an adapter must be built from an agent instance, and its
     * callbacks use that agent's dialog helper, context and platform, so pass it to the same
     * agent's to() and share().
     */
    public abstract class ShareAdapter implements PlatformActionListener {
        private NewSharingPlatform mPlatform;
        private Object mParam;

        public ShareAdapter(NewSharingPlatform platforms, Object param) {
            mPlatform = platforms;
            mParam = param;
        }

        public NewSharingPlatform getPlatform() {
            return mPlatform;
        }

        public Object getParam() {
            return mParam;
        }

        @Override
        public void onComplete(Platform platform, int i,
                HashMap<String, Object> stringObjectHashMap) {
            // message types: 1 = error, 2 = complete, 3 = cancel
            showToast(NewSharingPlatform.MSG_SUCCESS);
            mProgressDialogHelper.dismissDialog();
            // The id getter depends on the concrete platform type the adapter was built with.
            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareComplete(((SimpleSharingPlatform) mPlatform).getPlatformId());
            } else {
                onShareComplete(((NewSharingPlatforms) mPlatform).getPlatformId());
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showToast(NewSharingPlatform.MSG_FAILURE);
            mProgressDialogHelper.dismissDialog();
            CommonLog.e("分享失败：" + throwable.getMessage());
            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareFailure(((SimpleSharingPlatform) mPlatform).getPlatformId(), throwable);
            } else {
                onShareFailure(((NewSharingPlatforms) mPlatform).getPlatformId(), throwable);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancel only toasts and dismisses the dialog; no subclass hook runs.
            showToast(NewSharingPlatform.MSG_CANCEL);
            mProgressDialogHelper.dismissDialog();
        }

        public abstract void onShareComplete(String platform);

        public abstract void onShareFailure(String platform, Throwable throwable);

        /**
         * Maps the id to a platform name through Constants and records the event only when both
         * name and event name are non-empty; the analytics context is the agent's, set by share().
         */
        public void sendSuccessShareAnalytic(String platformId, String eventName) {
            String platformName = Constants.parsePlatformName(platformId);
            if (!TextUtils.isEmpty(platformName) && !TextUtils.isEmpty(eventName)) {
                AnalyticsManager.getInstance(mContext)
                        .putEvent(eventName, "share", platformName, AnalyticsManager.DEFAULT);
            }
        }
    }

    public class IndeterminateSharingDialogHelper extends IndeterminateLoadingDialogHelper {

        public IndeterminateSharingDialogHelper(Context context) {
            super(context, R.string.dialog_note_sharing, 200L, 500L);
        }

        public void showDialog() {
            post();
        }

        public void dismissDialog() {
            cancel();
        }
    }
}
