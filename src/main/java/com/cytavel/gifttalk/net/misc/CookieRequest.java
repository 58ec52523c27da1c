/*
 * Returns the cookie string held by the cookie interceptor on this request's RestTemplate, and
 * makes no network call.
 */
package com.cytavel.gifttalk.net.misc;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;

import org.springframework.web.client.RestTemplate;

public class CookieRequest extends SpringAndroidSpiceRequest<String> {

    public CookieRequest() {
        super(String.class);
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        RestTemplate template = getRestTemplate();

        CookieRequestInterceptor interceptor = CookieRequestInterceptor.access(template);
        // If no cookie interceptor is attached to the template, the result is null.
        if (null != interceptor) {
            return interceptor.getCookies();
        }

        return null;
    }
}
