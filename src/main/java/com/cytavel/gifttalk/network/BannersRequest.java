package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Banners;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * load首页banner的请求
 */
public interface BannersRequest {

    /**
     * load banners request
     * @param cb Callback ApiObject<Banners>
     */
    @GET("/banners")
    void requestBanners(Callback<ApiObject<Banners>> cb);

}
