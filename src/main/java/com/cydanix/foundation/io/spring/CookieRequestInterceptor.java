package com.cydanix.foundation.io.spring;

import com.cydanix.foundation.StorageGateway;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.web.client.RestTemplate;

public class CookieRequestInterceptor implements ClientHttpRequestInterceptor {

    public static final String STORAGE_COOKIE = "_http_cookie";

    private static final List<String> ATTRIBUTES = Arrays.asList("expires", "max-age", "domain", "path", "samesite");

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
        // Sends only the name=value pairs, since the stored string may still carry attributes from
        // the first Set-Cookie.
        wrapper.getHeaders().set("Cookie", pairs(mStorage.loadObjectFromStorage(STORAGE_COOKIE, String.class)));
        ClientHttpResponse response = execution.execute(wrapper, body);
        List<String> cookie = response.getHeaders().get("Set-Cookie");
        // Each Set-Cookie is merged into the value just saved, so several in one response
        // accumulate.
        if (null != cookie)
            for (String setCookie : cookie)
                mStorage.saveObjectToStorage(STORAGE_COOKIE, merge(mStorage.loadObjectFromStorage(STORAGE_COOKIE, String.class), setCookie));
        return response;
    }

    /**
     * Puts the name=value of a Set-Cookie in place of the stored cookie of that name, or after the stored ones;
     * the first Set-Cookie is stored whole, its attributes (domain) being read where the cookies are synced to web pages.
     */
    private static String merge(String cookies, String setCookie) {
        // With nothing stored, including the empty string left by clearCookies, the Set-Cookie is
        // kept whole with its attributes.
        if (null == cookies || cookies.trim().length() == 0)
            return setCookie;
        // For "a=1; Path=/" the pair is "a=1" and the name is "a".
        String pair = setCookie.split(";")[0].trim();
        String name = pair.split("=", 2)[0].trim();
        StringBuilder merged = new StringBuilder();
        boolean replaced = false;
        for (String nv : cookies.split(";")) {
            // Only the first stored entry with that name is replaced. Example: "a=1; b=2" with
            // "b=3; Path=/" gives "a=1; b=3", and with "c=4" gives "a=1; b=2; c=4".
            boolean same = !replaced && name.equals(nv.split("=", 2)[0].trim());
            merged.append(merged.length() > 0 ? "; " : "").append(same ? pair : nv.trim());
            replaced |= same;
        }
        return replaced ? merged.toString() : merged.append("; ").append(pair).toString();
    }

    /**
     * The name=value pairs of the stored cookies, without the attributes their Set-Cookie gave.
     */
    private static String pairs(String cookies) {
        if (null == cookies)
            return null;
        StringBuilder pairs = new StringBuilder();
        for (String nv : cookies.split(";"))
            if (nv.contains("=") && !ATTRIBUTES.contains(nv.split("=", 2)[0].trim().toLowerCase(Locale.ENGLISH)))
                pairs.append(pairs.length() > 0 ? "; " : "").append(nv.trim());
        return pairs.toString();
    }

    /**
     * Clear cookie data.
     */
    public void clearCookies() {
        // Empty rather than null, so pairs sends an empty header and merge starts afresh.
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

        // Returns the first matching interceptor only.
        if (null != lri)
            for (ClientHttpRequestInterceptor cri : lri)
                if (cri instanceof CookieRequestInterceptor)
                    return (CookieRequestInterceptor) cri;

        return null;
    }
}
