package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 文章收藏相关
 */
public interface FavouriteArticleRequest {

    /**
     * 删除收藏
     * @param articleId 文章ID
     * @param cb 回调对象 ApiObject
     */
    @DELETE("/posts/{id}/like")
    void deleteFavourite(@Path("id") String articleId, Callback<ApiObject> cb);

    /**
     * 添加收藏
     * @param articleId 文章ID
     * @param cb 回调对象 ApiObject
     */
    @POST("/posts/{id}/like")
    void addFavourite(@Path("id") String articleId, Callback<ApiObject> cb);
}
