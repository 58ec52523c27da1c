// Stand-in for the TAE SDK's LogoutCallback (com.alibaba.sdk.android.login.callback).
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface LogoutCallback extends FailureCallback {
    void onSuccess();
}
