/*
 * Adds headers to each Retrofit request it intercepts: one "X-" header per client-info value,
 * fetched reflectively from static methods of MobileClientInfo, then a fixed User-Agent and a
 * Cookie header read from shared-preferences storage under STORAGE_COOKIE. The storage gateway is
 * created on the first intercept and reused afterwards, so the Context given to the constructor
 * must stay usable for as long as the interceptor is.
 */
package com.cytavel.gifttalk.network.base;

import android.content.Context;

import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.MobileClientInfo;
import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;

public class HttpClientReuqestInterceptor implements RequestInterceptor {
	public static final String STORAGE_COOKIE = "_http_cookie";
	private static final String KEY_PR = "X-";
	/**
	 * Each name must match a public static method on MobileClientInfo that takes a Context; the
	 * header name is "X-" plus the name, e.g. "VER" becomes "X-VER".
	 */
	private static final String[] ARGUMENTS = { "APP", "VER", "BUILD", "UDID", "DEV", "CHAN", "OS" };
	private Context mContext;
	private Class mClass;
	private StorageGateway mStorage;
	
	public HttpClientReuqestInterceptor(Context mContext) {
		this.mContext = mContext;
		this.mClass = MobileClientInfo.class;
	}
	
	public StorageGateway getStorage() {
		if(mStorage == null) {
			mStorage = new SharedPreferencesStorage(mContext.getSharedPreferences(getStorageName(), Context.MODE_PRIVATE)); 
		}
		return mStorage;
	}
	
	/**
	 * Subclasses may override this to read the cookie from another preferences file; it is read
	 * only once, when getStorage first builds the gateway.
	 */
	protected String getStorageName() {  
		return "json_spice_service";
	};
	
	@Override
	public void intercept(RequestFacade request) {
		 Map<String, Object> map = getHeaderAgrumentHashMap();
		    for (Map.Entry<String, Object> mapEntry : map.entrySet()) {
		        request.addHeader(mapEntry.getKey(),
					      mapEntry.getValue() == null ? "" : mapEntry.getValue().toString());
		    }
			request.addHeader("User-Agent", Constant.USER_AGENT_STRING);
			String cookie = getStorage().loadObjectFromStorage(STORAGE_COOKIE, String.class);
			// When no cookie is stored, an empty Cookie header is still sent.
			request.addHeader("Cookie",cookie!=null?cookie:"");
	}
	
	// Calls MobileClientInfo.<NAME>(Context) for each argument and stores the result as header "X-<NAME>"
	private Map<String, Object> getHeaderAgrumentHashMap() {
		Map<String, Object> map = new HashMap<String, Object>();
	
		// One try wraps the whole loop, so the first method that is missing, throws or returns a
		// non-String ends it; headers collected before that point are kept and the rest are
		// dropped.
		try {
			for (int i = 0; i < ARGUMENTS.length; i++) {
				Method m = mClass.getMethod(ARGUMENTS[i], new Class<?>[] { Context.class });   
				// The receiver is null because the looked-up methods are static.
				Object ret = m.invoke(null, mContext);  
				map.put(KEY_PR + ARGUMENTS[i], (String) ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}

}
