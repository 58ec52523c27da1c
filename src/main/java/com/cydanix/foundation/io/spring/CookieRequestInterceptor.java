package com.cydanix.foundation.io.spring;

import com.cydanix.foundation.StorageGateway;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.web.client.RestTemplate;

public class CookieRequestInterceptor implements ClientHttpRequestInterceptor {

    public static final String STORAGE_COOKIE = "_http_cookie";

    private final StorageGateway mStorage;

    /**
     * Constructor
     * @param storage the storage to persist cookies between each requests
     */
    public CookieRequestInterceptor(StorageGateway storage) {
        mStorage = storage;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        HttpRequestWrapper wrapper = new HttpRequestWrapper(request);
        wrapper.getHeaders().set("Cookie", mStorage.loadObjectFromStorage(STORAGE_COOKIE, String.class));
        ClientHttpResponse response = execution.execute(wrapper, body);
        List<String> cookie = response.getHeaders().get("Set-Cookie");
        if (null != cookie && cookie.size() > 0)
            mStorage.saveObjectToStorage(STORAGE_COOKIE, cookie.get(0));
        return response;
    }

    /**
     * Clear cookie data.
     */
    public void clearCookies() {
        mStorage.saveObjectToStorage(STORAGE_COOKIE, "");
    }

    /**
     * Get actual cookies in raw form.
     * @return cookies in raw form
     */
    public String getCookies() {
        return mStorage.loadObjectFromStorage(STORAGE_COOKIE, String.class);
    }

    /**
     * Attempt to access our cookie-storage RequestInterceptor
     * @param rest the {@link RestTemplate} to be examined
     * @return {@link CookieRequestInterceptor} if found; {@code null} otherwise
     */
    public static CookieRequestInterceptor access(RestTemplate rest) {

        List<ClientHttpRequestInterceptor> lri = rest.getInterceptors();

        if (null != lri)
            for (ClientHttpRequestInterceptor cri : lri)
                if (cri instanceof CookieRequestInterceptor)
                    return (CookieRequestInterceptor) cri;

        return null;
    }
}
