/*
 * Lazily builds one shared RestAdapter on the Api v2 endpoint, wired to an OkHttp client and to
 * HttpClientReuqestInterceptor, and creates API proxies from it. Double-checked locking on the
 * class builds the adapter once; the volatile field lets other threads see the finished adapter.
 * The client and interceptor keep the Context of the first call, and later Contexts are ignored.
 */
package com.cytavel.gifttalk.network.base;

import android.content.Context;

import com.cytavel.gifttalk.net.Api;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RetrofitInstance {
	
	private static volatile RestAdapter restAdapter = null;
	
	public static <T> T createApi(Context context,Class<T> restInterface) {
		 if(restAdapter==null) {  
		        synchronized (RetrofitInstance.class) {  
		            if(restAdapter==null) {  
		                RestAdapter.Builder builder = new RestAdapter.Builder(); 
		                builder.setEndpoint(Api.v2().buildURI().toString());
		                OkClient client =  new OkClient(OkHttpInstance.getInstance(context));

		                // 将Builder对象作为参数传入进入
		                if (!(builder instanceof RestAdapter.Builder)) {
		                    builder.setClient(client);
		                } else {
		                    RetrofitInstrumentation.setClient(builder, client);
		                }

		                builder.setLogLevel(RestAdapter.LogLevel.NONE);
		                builder.setRequestInterceptor(new HttpClientReuqestInterceptor(context));
		                restAdapter = builder.build();  
		            }  
		        }  
		    }  
		    // Each call returns a new proxy for the given interface from the one shared adapter.
		    return restAdapter.create(restInterface);
	}
}
