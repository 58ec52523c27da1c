package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Schedules;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 日程相关
 */
public interface SchedulesRequest {

    /**
     * 按条件获取推送日程
     * @param options 查询参数
     * @param cb ApiObject<Schedules>
     */
    @GET("/content_schedules")
    void requestContentSchedules( @QueryMap Map<String,String> options, Callback<ApiObject<Schedules>> cb);
}
