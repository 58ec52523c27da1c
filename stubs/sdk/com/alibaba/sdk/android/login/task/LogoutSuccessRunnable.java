// Stand-in for the TAE SDK's LogoutSuccessRunnable: reports a done sign-out to the caller.
package com.alibaba.sdk.android.login.task;

class LogoutSuccessRunnable implements Runnable {
    private final LogoutRunnable mLogout;

    LogoutSuccessRunnable(LogoutRunnable logout) {
        mLogout = logout;
    }

    @Override
    public void run() {
        if (mLogout.callback != null) mLogout.callback.onSuccess();
    }
}
