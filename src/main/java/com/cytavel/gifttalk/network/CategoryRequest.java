package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Categories;
import com.cytavel.gifttalk.bean.CategoryTopicGroups;
import com.cytavel.gifttalk.bean.CategoryTopics;
import com.cytavel.gifttalk.bean.Items;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 话题分类相关
 */
public interface CategoryRequest {

    /**
     * 所有的分类标签
     * @param cb ApiObject<CategoryTopicGroups>
     */
    @GET("/channel_groups/all")
    void requestTopicGroup( Callback<ApiObject<CategoryTopicGroups>> cb);

    /**
     * 分类的热门话题
     * @param options 查询参数
     * @param cb ApiObject<CategoryTopics>
     */
    @GET("/collections")
    void requestCollections( @QueryMap Map<String,String> options, Callback<ApiObject<CategoryTopics>> cb);

    /**
     * 商品分类根目录
     * @param cb ApiObject<Categories>
     */
    @GET("/item_categories/tree")
    void requestProductTree( Callback<ApiObject<Categories>> cb);

    /**
     * 按分类ID请求商品
     * @param category_id 分类ID
     * @param options 查询参数
     * @param cb ApiObject<Items>
     */
    @GET("/item_subcategories/{category_id}/items")
    void requestProductCategories(@Path("category_id") String category_id ,
                                         @QueryMap Map<String,String> options,
                                         Callback<ApiObject<Items>> cb);
}
