// Stand-in for the TAE SDK's LoginService (com.alibaba.sdk.android.login): Taobao sign-out.
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LogoutCallback;

public interface LoginService {
    void logout(Activity activity, LogoutCallback callback);
}
