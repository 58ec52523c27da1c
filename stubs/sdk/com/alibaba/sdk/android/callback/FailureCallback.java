// Stand-in for the TAE SDK's FailureCallback (com.alibaba.sdk.android.callback).
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}
