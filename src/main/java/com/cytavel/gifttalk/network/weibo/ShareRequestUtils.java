/*
 * Calls two Weibo API endpoints, posting a status with a URL and shortening a long URL, through a
 * Retrofit adapter built fresh on each call for https plus URI_AUTHORITY. The adapter gets a new
 * OkHttp client from OkHttpInstance and RequestInterceptor.NONE, so the app's own X- headers and
 * Cookie are not sent. Results come back asynchronously through the Retrofit callbacks passed in.
 */
package com.cytavel.gifttalk.network.weibo;

import android.content.Context;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.share.WeiboUrlsBean;
import com.cytavel.gifttalk.network.base.OkHttpInstance;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public class ShareRequestUtils {
	/**
	 * Public and non-final; read on each createWeiboApi call, so a change applies to the next
	 * request built.
	 */
	public static String URI_AUTHORITY = "api.weibo.com";

	interface WeiboShareRequest {
		/**
		 * The token goes both in the query string and in the form body, which is why shareWeibo
		 * passes it twice.
		 */
		@FormUrlEncoded
		@POST("/2/statuses/upload_url_text.json")
		void requestShare(@Query("access_token") String token,
				@Field("access_token") String tokenAgain,
				@Field("status") String status, @Field("url") String url,
				Callback<ApiObject<Object>> cb);
		
		/**
		 * Both values are sent as query parameters on a GET.
		 */
		@GET("/2/short_url/shorten.json")
		void urlLongToShort(@Query("source") String source,
				@Query("url_long") String url,
				
				Callback<WeiboUrlsBean> cb);

	}
	
	public static void shareWeibo(Context context,String token, String content,String url, Callback<ApiObject<Object>> callback) {
		// The same token fills both access_token parameters.
		createWeiboApi(context).requestShare(token, token, content, url, callback);
	}

	/**
	 * Each call makes a new adapter, OkHttp client and proxy; nothing is cached between calls.
	 */
	public static WeiboShareRequest createWeiboApi(Context context) {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint("https://" + URI_AUTHORITY);
		
		OkClient client =  new OkClient(OkHttpInstance.getInstance(context));

        // 将Builder对象作为参数传入进入
        if (!(builder instanceof RestAdapter.Builder)) {
            builder.setClient(client);
        } else {
            RetrofitInstrumentation.setClient(builder, client);
        }

		builder.setLogLevel(RestAdapter.LogLevel.NONE);
		// 第三方微博接口：不带本应用的会话 Cookie 和设备头
		builder.setRequestInterceptor(RequestInterceptor.NONE);
		RestAdapter adapter = builder.build();
		return adapter.create(WeiboShareRequest.class);
	}
	/**
	 * 长链转换为微博短链
	 * @param context
	 * @param source
	 */
	public static void tranlateLongWeiboUrl(Context context,String source,String url, Callback<WeiboUrlsBean> callback) {
		// source is sent unchanged as the "source" query parameter, next to url_long.
		createWeiboApi(context).urlLongToShort(source, url, callback);
	}
}
