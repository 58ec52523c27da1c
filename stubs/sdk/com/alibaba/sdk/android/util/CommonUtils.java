// Stand-in for the TAE SDK's CommonUtils (com.alibaba.sdk.android.util): task start, failure report, toasts.
package com.alibaba.sdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.task.InitWaitTask;

public class CommonUtils {

    public static void startInitWaitTask(Activity activity, FailureCallback callback, Runnable call, String apiName) {
        AlibabaSDK.setContext(activity);
        new InitWaitTask(activity, callback, call, apiName).execute();
    }

    public static void onFailure(FailureCallback callback, ResultCode resultCode) {
        if (callback != null) callback.onFailure(resultCode.code, resultCode.message);
    }

    public static void toastSystemException() {
        toast("com_taobao_tae_sdk_system_exception");
    }

    /** Shows the app's string resource of that name, or the name itself when the app has none. */
    public static void toast(String resourceName) {
        Context context = AlibabaSDK.getContext();
        if (context == null) return;
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        Toast.makeText(context, id != 0 ? context.getString(id) : resourceName, Toast.LENGTH_SHORT).show();
    }
}
