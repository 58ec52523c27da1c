package com.cytavel.gifttalk.model;

import com.alibaba.sdk.android.trade.model.TaokeParams;

/**
 * The app's Taoke (Taobao affiliate) parameters, passed when the product page opens an item in the
 * trade SDK.
 */
public class TaokeParamsPro extends TaokeParams {

    public TaokeParamsPro() {
        super();
    }

}
