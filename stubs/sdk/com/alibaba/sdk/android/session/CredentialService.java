// Stand-in for the TAE SDK's CredentialService (com.alibaba.sdk.android.session): keeps the Taobao
// session in memory: set by a sign-in, cleared by logout.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.session.model.LoginResultData;
import com.alibaba.sdk.android.session.model.Session;

public class CredentialService {
    private Session mSession;

    public synchronized void refreshWhenLogin(LoginResultData data) {
        mSession = new Session();
    }

    public synchronized Session getSession() {
        return mSession;
    }

    public synchronized ResultCode logout() {
        if (mSession == null) return ResultCode.ALREADY_LOGOUT;
        mSession = null;
        return ResultCode.SUCCESS;
    }

    public synchronized boolean isRefreshTokenExpired() {
        return mSession == null;
    }

    public synchronized ResultCode refreshSession() {
        return mSession == null ? ResultCode.REFRESH_SID_EXCEPTION : ResultCode.SUCCESS;
    }
}
