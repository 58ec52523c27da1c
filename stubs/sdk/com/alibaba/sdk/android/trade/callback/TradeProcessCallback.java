// Stand-in for the TAE SDK's TradeProcessCallback (com.alibaba.sdk.android.trade.callback): the trade's outcome.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

public interface TradeProcessCallback extends FailureCallback {
    void onPaySuccess(TradeResult tradeResult);
}
