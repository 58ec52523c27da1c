package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.ArticleWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 文章列表相关
 */
public interface CollectionsRequest {

    /**
     * Collection相关请求
     * @param collectionId 文章分类ID
     * @param options 查询参数
     * @param cb Callback ApiObject<ArticleWrapper>
     */
    @GET("/collections/{collectionId}/posts")
    void requestCollections(@Path("collectionId") String collectionId , @QueryMap Map<String,String> options, Callback<ApiObject<ArticleWrapper>> cb);
}
