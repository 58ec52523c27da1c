package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Items;
import com.cytavel.gifttalk.bean.search.SearchChannelsWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 搜索相关
 */
public interface SearchRequest {

    /**
     * 获取默认商品搜索
     * @param options 查询参数
     * @param cb ApiObject<Items>
     */
    @GET("/search/item_by_type")
    void requestSearchDefaultItems(@QueryMap Map<String,String> options, Callback<ApiObject<Items>> cb);

    /**
     * 搜索过滤选项
     * @param cb ApiObject<SearchChannelsWrapper>
     */
    @GET("/search/item_filter")
    void requestSearchOptions(Callback<ApiObject<SearchChannelsWrapper>> cb);
}
