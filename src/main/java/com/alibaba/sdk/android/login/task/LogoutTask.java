/*
 * Logout task built on InitWaitTask with a LogoutRunnable, the callback and the operation name
 * api_logout. An exception reports the system-exception code to that callback.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.task.InitWaitTask;
import com.alibaba.sdk.android.util.CommonUtils;

public final class LogoutTask extends InitWaitTask {

    public LogoutTask(Activity activity, LogoutCallback failureCallback) {
        // One callback object serves three paths: the runnable's success path, its failure path,
        // and this task's exception path.
        super(activity, failureCallback, new LogoutRunnable(failureCallback), "api_logout");
    }

    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.onFailure(failureCallback, ResultCode.SYSTEM_EXCEPTION);
    }
}
