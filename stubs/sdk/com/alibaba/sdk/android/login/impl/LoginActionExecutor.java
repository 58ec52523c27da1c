// Stand-in for the TAE SDK's LoginActionExecutor (com.alibaba.sdk.android.login.impl): Taobao sign-in.
// There is no Taobao server: login() signs in the stand-in Taobao account, showLogin() does the same
// without a login page.
package com.alibaba.sdk.android.login.impl;

import android.app.Activity;

import com.alibaba.sdk.android.model.Result;
import com.alibaba.sdk.android.session.model.LoginResultData;

public class LoginActionExecutor {
    private static final LoginActionExecutor INSTANCE = new LoginActionExecutor();

    public static LoginActionExecutor getInstance() {
        return INSTANCE;
    }

    public Result login(String token) {
        Result result = new Result();
        result.code = 1;
        result.data = new LoginResultData();
        return result;
    }

    public void showLogin(Activity activity) {
        LoginContext.credentialService.refreshWhenLogin((LoginResultData) login(null).data);
    }
}
