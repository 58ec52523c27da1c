/*
 * Shared base for login tasks. The background step runs the login action with the first string
 * parameter, then posts the outcome to the UI thread, where the subclass's onSuccess or onFailure
 * is called.
 */
package com.alibaba.sdk.android.login.task;

import android.app.Activity;

import com.alibaba.sdk.android.login.impl.LoginActionExecutor;
import com.alibaba.sdk.android.login.impl.LoginContext;
import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.model.LoginResultData;
import com.alibaba.sdk.android.task.TaskWithDialog;

public abstract class BaseLoginTask extends TaskWithDialog<String, Void, Void> {

    public BaseLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void asyncExecute(String... params) {
        LoginActionExecutor loginActionExecutor = LoginActionExecutor.getInstance();
        // Only params[0] is read, so the task must be started with at least one string.
        Result result = loginActionExecutor.login(params[0]);
        // Only code 1 counts as success. Credentials are refreshed only when the result carries
        // data, and this happens before the success runnable is posted, so onSuccess can read the
        // updated session.
        if(result.code == 1){
            if(result.data != null) {
                LoginContext.credentialService.refreshWhenLogin((LoginResultData) result.data);
            }
            LoginContext.executorService.postUITask(new SuccessCallbackRunnable(this));
        } else {
            LoginContext.executorService.postUITask(new FailureCallbackRunnable(this));
        }
    }

    protected abstract void onSuccess();

    protected abstract void onFailure();

}
