package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Promotions;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 推广相关
 */
public interface PromotionsRequest {

    /**
     * 获取推广信息
     * @param oprs 查询参数
     * @param cb Callback ApiObject<Promotions>
     */
    @GET("/promotions")
    void requestPromotions(@QueryMap Map<String,String> oprs, Callback<ApiObject<Promotions>> cb);
}
