// Stand-in for the TAE SDK's ItemService (com.alibaba.sdk.android.trade): Taobao item and order pages.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public interface ItemService {
    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings uiSettings,
            long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams);

    void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings uiSettings, String url);
}
