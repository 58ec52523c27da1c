// Stand-in for the TAE SDK's TaokeParams (com.alibaba.sdk.android.trade.model): affiliate parameters.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public TaokeParams() {
    }
}
