package com.cydanix.foundation.io.spring;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;

/**
 * Sends the given {@code User-Agent} with each request.
 */
public class UserAgentRequestInterceptor implements ClientHttpRequestInterceptor {

    private final String mUserAgent;

    public UserAgentRequestInterceptor(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        HttpRequestWrapper wrapper = new HttpRequestWrapper(request);
        wrapper.getHeaders().set("User-Agent", mUserAgent);
        return execution.execute(wrapper, body);
    }
}
