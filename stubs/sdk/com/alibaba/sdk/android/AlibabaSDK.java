// Stand-in for the Alibaba/Taobao TAE (Baichuan) SDK's entry class (com.alibaba.sdk.android.AlibabaSDK).
// It needs no set-up: getService hands out the stand-in services (trade.impl.ItemServiceImpl,
// login.impl.LoginServiceImpl) and the tree's own H5 page and user-tracker services.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.impl.LoginServiceImpl;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.impl.ItemServiceImpl;
import com.alibaba.sdk.android.ut.UserTrackerService;
import com.alibaba.sdk.android.web.H5WebPageService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {

    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();
    private static Context sContext;

    static {
        sServices.put(ItemService.class, new ItemServiceImpl());
        sServices.put(LoginService.class, new LoginServiceImpl());
        sServices.put(H5WebPageService.class, new com.alibaba.sdk.android.web.a.b());
        sServices.put(UserTrackerService.class, new com.alibaba.sdk.android.ut.a.a());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(sServices.get(type));
    }

    /** The application context, taken from the activities that the services are given. */
    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
