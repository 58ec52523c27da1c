package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.Account;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.model.User;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 帐号相关
 */
public interface AccountRequest {

    /**
     * 登入
     * @param mobile 手机号
     * @param pass 密码
     * @param cb 结果回调 ApiObject<User>
     */
    @FormUrlEncoded
    @POST("/account/signin")
    void signinRequest(@Field("mobile") String mobile,
                       @Field("password") String pass,
                       Callback<ApiObject<User>> cb);

    /**
     * 是否存在 手机号
     * @param mobile 手机号
     * @param cb  ApiObject<Account>
     */
    @FormUrlEncoded
    @POST("/account/mobile_exist")
    void checkMobileRequest(@Field("mobile") String mobile, Callback<ApiObject<Account>> cb);

    /**
     * 得到短信ID
     * @param mobile  手机号
     * @param cb  ApiObject<Account>
     */
    @FormUrlEncoded
    @POST("/account/sms_token")
    void tokenRequest(@Field("mobile") String mobile, Callback<ApiObject<Account>> cb);

    /**
     * 发送短信验证码
     * @param mobile 手机号
     * @param tk token
     * @param cb ApiObject
     */
    @FormUrlEncoded
    @POST("/account/send_verification_code")
    void sendCodeRequest(@Field("mobile") String mobile, @Field("access_token") String tk, Callback<ApiObject> cb);

    /**
     * 验证短信验证码
     * @param mobile 手机号
     * @param code 验证码
     * @param cb ApiObject
     */
    @FormUrlEncoded
    @POST("/account/mobile_verify")
    void verifyCodeRequest(@Field("mobile") String mobile, @Field("code") String code, Callback<ApiObject> cb);

    /**
     * 注册
     * @param mobile 手机号
     * @param password 密码
     * @param code 验证码
     * @param cb ApiObject<User>
     */
    @FormUrlEncoded
    @POST("/account/mobile_signup")
    void signupRequest(@Field("mobile")         String mobile,
                               @Field("password")     String password,
                               @Field("code")         String code,
                               Callback<ApiObject<User>> cb);

    /**
     * 重置密码
     * @param mobile 手机号
     * @param password 新密码
     * @param code 验证码
     * @param cb ApiObject
     */
    @FormUrlEncoded
    @POST("/account/mobile_reset_password")
    void resetPwdRequest(@Field("mobile")         String mobile,
                      @Field("password")     String password,
                      @Field("code")         String code,
                      Callback<ApiObject> cb);
}
