/*
 * Login task that reports its outcome to a LoginCallback. On success it passes the credential
 * service's current session. A failed login and a thrown exception both report the
 * system-exception result code.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.impl.LoginContext;
import com.alibaba.sdk.android.util.CommonUtils;

public final class LoginCallbackTask extends BaseLoginTask {

    private LoginCallback callback;

    public LoginCallbackTask(Activity activity, LoginCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // The fixed system-exception code and message are sent whatever code the login action
        // actually returned.
        callback.onFailure(ResultCode.SYSTEM_EXCEPTION.code, ResultCode.SYSTEM_EXCEPTION.message);
    }

    @Override
    protected final void onSuccess() {
        // The session is read at this point, which is after the refresh in the base class's
        // background step.
        callback.onSuccess(LoginContext.credentialService.getSession());
    }

    @Override
    protected final void doWhenException(Throwable t) {
        CommonUtils.onFailure(callback, ResultCode.SYSTEM_EXCEPTION);
    }

}
