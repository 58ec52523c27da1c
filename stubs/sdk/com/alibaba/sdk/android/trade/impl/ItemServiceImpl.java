// Stand-in ItemService of the TAE SDK, a billing stand-in. It opens the Taobao page through the tree's
// own H5 page service, takes no payment and answers the trade callback unpaid (onFailure with
// ResultCode.TRADE_NOT_PAID). Only a test's own call to setPaid(true) makes it answer onPaySuccess.
package com.alibaba.sdk.android.trade.impl;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.web.H5WebPageService;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class ItemServiceImpl implements ItemService {

    private static volatile boolean sPaid = false;

    /** For tests only: whether trades answer paid from now on (false, unpaid, unless a test sets it). */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings uiSettings,
            long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
        showPage(activity, callback, uiSettings, "https://item.taobao.com/item.htm?id=" + itemId);
    }

    @Override
    public void showPage(Activity activity, final TradeProcessCallback callback, TaeWebViewUiSettings uiSettings, String url) {
        AlibabaSDK.getService(H5WebPageService.class).showPage(activity, callback, url);
        CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
            @Override
            public void run() {
                if (sPaid) {
                    callback.onPaySuccess(new TradeResult());
                } else {
                    CommonUtils.onFailure(callback, ResultCode.TRADE_NOT_PAID);
                }
            }
        }, "trade");
    }
}
