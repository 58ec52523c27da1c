package com.cydanix.foundation.io.spring;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;

/**
 * Adds mobile information headers to each request:
 * {@code X-APP}, {@code X-VER}, {@code X-BUILD}, {@code X-UDID}, {@code X-DEV}, {@code X-CHAN}
 * and {@code X-OS}. Each value is obtained by invoking the static method of the same name
 * (without the {@code X-} prefix) taking a {@link Context} on the given class.
 */
public class MobileInfoRequestInterceptor implements ClientHttpRequestInterceptor {

    Context mConext ;
	 Class mClass;
	 
    public MobileInfoRequestInterceptor(Context context,Class CDeviceParam) {
    	 this.mConext = context;
    	 this.mClass = CDeviceParam;
    }
    
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpRequestWrapper wrapper = new HttpRequestWrapper(request);

        // The cast holds because getHeaderAgrumentHashMap always builds a HashMap.
        HashMap<String, Object> hashMap =(HashMap<String, Object>)getHeaderAgrumentHashMap(); 
        
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
        	// set replaces any header of the same name already on the request.
        	wrapper.getHeaders().set(entry.getKey(), entry.getValue().toString());
		}

        return execution.execute(wrapper, body);
    }
    
    
    private static final String [] ARGUMENTS = {"APP","VER","BUILD","UDID","DEV","CHAN","OS"};
    private static final String KEY_PR = "X-";

    private Map<String, Object> getHeaderAgrumentHashMap(){
    	Map<String, Object> urlVariables = new HashMap<String, Object>();
    	for (int i=0 ; i<this.ARGUMENTS.length ; i++){
    		try{
        		// Looks up a public method named exactly like the argument, e.g. "APP", taking a
        		// single Context.
        		Method method = this.mClass.getMethod( this.ARGUMENTS[i], new Class[]{Context.class} );    		
        		// The null receiver means the method must be static.
        		Object obj = method.invoke(null, new Object[]{this.mConext});
        		// A result that is not a String throws here and that header is left out.
        		urlVariables.put( MobileInfoRequestInterceptor.KEY_PR + this.ARGUMENTS[i], (String) obj);
    		}catch(Exception e){
    			// A missing or failing method drops only its own header; the others are still
    			// sent.
    			e.printStackTrace();
    		}
    	}
		return urlVariables;
    }
}
