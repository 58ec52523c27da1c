/*
 * Builds a new OkHttpClient on each call, with a 10 MiB response cache in the "net_response"
 * folder of the app cache dir, 10-second connect and read timeouts, and a connection pool keeping
 * up to 30 idle connections.
 */
package com.cytavel.gifttalk.network.base;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OkHttpInstance {
    public static int MAX_IDLE_CONNECTIONS = 30;   
    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes; both limits are public and non-final, so a change
     * affects only clients built after it.
     */
    public static int KEEP_ALIVE_DURATION_MS= 3 * 60 * 1000;

	public static OkHttpClient getInstance(Context context){
		 OkHttpClient client = new OkHttpClient();
		  
	      File cacheDirectory = new File(context.getCacheDir(), "net_response");   
	      int cacheSize = 10 * 1024 * 1024; // 10 MiB   
	      client.setCache(new Cache(cacheDirectory, cacheSize));
	      client. setConnectTimeout(10000, TimeUnit.MILLISECONDS);
	      client. setReadTimeout(10000,TimeUnit.MILLISECONDS);

	      client.setConnectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION_MS));

	      return client;
	}
}
