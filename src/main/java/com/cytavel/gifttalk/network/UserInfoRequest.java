/*
 * Retrofit interface with one asynchronous GET of /users/me returning the User wrapped in
 * ApiObject.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.User;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * 获取用户信息
 */
public interface UserInfoRequest {

    @GET("/users/me")
    void getUserInfo( Callback<ApiObject<User>> cb);
}
