/*
 * Background logout step that asks the credential service to log out. On SUCCESS it posts a
 * success runnable to the UI thread. Any other code is passed to the callback's failure path.
 */
package com.alibaba.sdk.android.login.task;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.login.impl.LoginContext;
import com.alibaba.sdk.android.util.CommonUtils;

final class LogoutRunnable implements Runnable {

    final LogoutCallback callback;

    LogoutRunnable(LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ResultCode resultCode = LoginContext.credentialService.logout();
        if (resultCode == ResultCode.SUCCESS) {
            LoginContext.executorService.postUITask(new LogoutSuccessRunnable(this));
        } else {
            // Every non-success code goes here unchanged, so the callback receives the exact code
            // that logout returned.
            CommonUtils.onFailure(callback, resultCode);
        }
    }

}
