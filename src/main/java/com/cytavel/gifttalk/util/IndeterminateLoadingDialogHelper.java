/*
 * Shows an indeterminate progress dialog only if an operation outlasts a delay, and once shown
 * keeps it up for a minimum time. post() from LazyRunnable schedules run after the postpone delay.
 * cancel() drops a pending show and dismisses the dialog, putting the dismissal off when the
 * dialog has been visible for less than the minimum. The dialog is built on first display and
 * reused afterwards.
 */
package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class IndeterminateLoadingDialogHelper extends LazyRunnable implements DialogInterface.OnCancelListener {

    public static final String TAG = IndeterminateLoadingDialogHelper.class.getSimpleName();

    /**
     * postponeUntilDisplay is the delay before the dialog appears; minDisplayDuration is the
     * shortest time it stays once shown, both in milliseconds.
     */
    public IndeterminateLoadingDialogHelper(Context activity, int dialogTitleResource, long postponeUntilDisplay, long minDisplayDuration) {
        super(postponeUntilDisplay);
        mContext = activity;
        mDialogTitleResource = dialogTitleResource;
        mMinDuration = minDisplayDuration;
    }

    public IndeterminateLoadingDialogHelper(Context activity, int dialogTitleResource, long postponeUntilDisplay) {
        this(activity, dialogTitleResource, postponeUntilDisplay, 0);
    }

    private ProgressDialog mProgressDialog;
    private Context mContext;
    private int mDialogTitleResource;
    private long mMinDuration;
    private long mLastRun;

    @Override
    public void cancel() {
        // The base version removes both the pending show and any pending delayed cancel, without
        // dismissing anything.
        super.cancelImmediate();

        // Time still owed to the minimum display. Example: minimum 500, shown 200 ms ago gives
        // 300, so cancellation is retried in 300 ms; when it fires, this method runs again and
        // dismisses. If the dialog was never shown, mLastRun is 0 and the dialog is dismissed at
        // once.
        long interval = mMinDuration - (System.currentTimeMillis() - mLastRun);
        if (interval > 0) {
            cancel(interval);
        } else {
            cancelImmediate();
        }
    }

    @Override
    public void cancelImmediate() {
        super.cancelImmediate();

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void run() {
        // A finishing activity cannot host a new dialog, so nothing is shown.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            Log.e(TAG, "invalid call to show progress dialog: activity is destroyed");
            return;
        }

        mLastRun = System.currentTimeMillis();

        if (mProgressDialog == null) {
            mProgressDialog = createIndeterminateProgressDialog(mContext, mDialogTitleResource);
            mProgressDialog.setOnCancelListener(this);
            // isCancelable is read only when the dialog is first built.
            mProgressDialog.setCancelable(isCancelable());
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected boolean isCancelable() {
        return true;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    public static ProgressDialog createIndeterminateProgressDialog(Context context, int dialogTitleResource, Object... formatArgs) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(dialogTitleResource, formatArgs));
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }
}
