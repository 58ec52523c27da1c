package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Params;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * 获取服务的请求
 */
public interface ParamsRequest {

    /**
     * 服务参数
     * @param cb Callback ApiObject<Params>
     */
    @GET("/params")
    void requestParams(Callback<ApiObject<Params>> cb);

}
