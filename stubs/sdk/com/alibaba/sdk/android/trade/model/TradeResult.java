// Stand-in for the TAE SDK's TradeResult (com.alibaba.sdk.android.trade.model): a paid trade.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
