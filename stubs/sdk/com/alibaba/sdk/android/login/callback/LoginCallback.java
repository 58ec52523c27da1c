// Stand-in for the TAE SDK's LoginCallback (com.alibaba.sdk.android.login.callback).
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback extends FailureCallback {
    void onSuccess(Session session);
}
