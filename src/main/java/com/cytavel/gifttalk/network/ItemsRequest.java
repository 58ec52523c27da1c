/*
 * Retrofit endpoints for item lists and one item report call. Each call is asynchronous and
 * delivers an ApiObject<ItemWrappers> to its callback. Every map entry is sent as a query
 * parameter.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ItemWrappers;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 商品列表
 */
public interface ItemsRequest {

    /**
     * 热门
     * @param options 查询参数
     * @param cb ApiObject<ItemWrappers>
     */
    @GET("/items")
    void requestChosenItemsWithoutType(@QueryMap Map<String,String> options, Callback<ApiObject<ItemWrappers>> cb);

    /**
     * The channel id 1 is fixed in the path; only the query map varies.
     */
    @Deprecated
    @GET("/item_channels/1/items")
    void requestChosenItems(@QueryMap Map<String,String> options, Callback<ApiObject<ItemWrappers>> cb);

    /**
     * itemId fills the path, and options go in the query string, since this POST has no body
     * parameter.
     */
    @POST("/items/{itemId}/ali_result")
    void responseBaichuanCode(@Path("itemId") String itemId, @QueryMap Map<String,String> options, Callback<ApiObject<ItemWrappers>> cb);
}
