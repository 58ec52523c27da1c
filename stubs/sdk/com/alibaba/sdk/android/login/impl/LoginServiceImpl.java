// Stand-in LoginService of the TAE SDK: logout runs the tree's own login/task/LogoutTask against the
// stand-in credential service (LoginContext.credentialService).
package com.alibaba.sdk.android.login.impl;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.login.task.LogoutTask;

public class LoginServiceImpl implements LoginService {
    @Override
    public void logout(Activity activity, LogoutCallback callback) {
        AlibabaSDK.setContext(activity);
        new LogoutTask(activity, callback).execute();
    }
}
