// Stand-in for the TAE SDK's AlipayBridgeTask (com.alibaba.sdk.android.login.task): the Alipay bridge
// page's sign-in, here the stand-in Taobao account's.
package com.alibaba.sdk.android.login.task;

import android.app.Activity;

import com.alibaba.sdk.android.login.impl.LoginActionExecutor;
import com.alibaba.sdk.android.task.TaskWithDialog;
import com.alibaba.sdk.android.util.CommonUtils;

public class AlipayBridgeTask extends TaskWithDialog<Void, Void, Void> {
    public AlipayBridgeTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void asyncExecute(Void... params) {
        LoginActionExecutor.getInstance().showLogin(activity);
    }

    @Override
    protected void doWhenException(Throwable t) {
        CommonUtils.toastSystemException();
    }
}
