/*
 * Retrofit interface with one asynchronous GET of /heartbeat whose ApiObject<Heartbeat> result
 * arrives through the callback.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Heartbeat;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * 心跳请求
 */
public interface HeartbeatRequest {

    @GET("/heartbeat")
    void requestHeartbeat(Callback<ApiObject<Heartbeat>> cb);
}
