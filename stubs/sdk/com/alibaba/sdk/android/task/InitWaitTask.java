// Stand-in for the TAE SDK's InitWaitTask (com.alibaba.sdk.android.task): runs an SDK call once the SDK
// is ready (the stand-in always is), on the main thread; a failure goes to the caller's FailureCallback.
package com.alibaba.sdk.android.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.util.CommonUtils;

public class InitWaitTask extends TaskWithDialog<Void, Void, Void> {
    protected FailureCallback failureCallback;
    private final Runnable mCall;

    public InitWaitTask(Activity activity, FailureCallback failureCallback, Runnable call, String apiName) {
        super(activity);
        this.failureCallback = failureCallback;
        mCall = call;
    }

    @Override
    protected void asyncExecute(Void... params) {
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            mCall.run();
        } catch (Throwable t) {
            doWhenException(t);
        }
    }

    @Override
    protected void doWhenException(Throwable t) {
        CommonUtils.onFailure(failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
