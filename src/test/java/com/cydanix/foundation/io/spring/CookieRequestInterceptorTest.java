/*
 * Runs three requests through a CookieRequestInterceptor backed by SharedPreferencesStorage, each
 * answered by a fake response carrying chosen Set-Cookie headers. The first answer sets a session
 * with domain and path, and the second sets a theme and a new session value. The third request,
 * answered with none, shows the Cookie header built from what was kept. Values are compared as
 * plain strings, trailing '=' signs included.
 */
package com.cydanix.foundation.io.spring;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.util.Strings;

import java.lang.reflect.Proxy;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpResponse;

@RunWith(RobolectricTestRunner.class)
public class CookieRequestInterceptorTest {

    @Test
    public void everyCookieTheServerSetsIsKeptAndSentBackAsItsNameAndValue() throws Exception {
        CookieRequestInterceptor interceptor = new CookieRequestInterceptor(new SharedPreferencesStorage(
                RuntimeEnvironment.getApplication().getSharedPreferences("cookies", Context.MODE_PRIVATE)));
        call(interceptor, "session=c2lnbmVk==; domain=127.0.0.1; path=/");
        call(interceptor, "theme=night; path=/", "session=cmVuZXdlZA==; path=/");

        // Only name=value pairs are sent, the renewed session replaces the first value, and domain
        // and path stay out of the header.
        assertEquals("session=cmVuZXdlZA==; theme=night", call(interceptor));
        // what the product collections and the web pages read of them
        assertEquals("cmVuZXdlZA==", Strings.findCookieProperty(interceptor.getCookies(), "session"));
        // The domain comes from the first Set-Cookie; the later session header, which has no
        // domain, leaves it in what getCookies returns.
        assertEquals("127.0.0.1", Strings.findCookieProperty(interceptor.getCookies(), "domain"));
    }

    /** One request through the interceptor, answered with the given Set-Cookie headers; returns the Cookie it sent. */
    private static String call(CookieRequestInterceptor interceptor, String... setCookies) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        HttpHeaders answer = new HttpHeaders();
        for (String setCookie : setCookies) {
            answer.add("Set-Cookie", setCookie);
        }
        HttpRequest request = new HttpRequest() {
            public HttpMethod getMethod() {
                return HttpMethod.GET;
            }

            public URI getURI() {
                return URI.create("http://127.0.0.1/v1/users/me");
            }

            public HttpHeaders getHeaders() {
                return headers;
            }
        };
        // An array, because the lambda can capture only effectively final locals.
        String[] sent = new String[1];
        interceptor.intercept(request, new byte[0], (wrapped, body) -> {
            sent[0] = wrapped.getHeaders().getFirst("Cookie");
            // Every method of this proxy returns the answer headers, so the response serves header
            // reads only.
            return (ClientHttpResponse) Proxy.newProxyInstance(ClientHttpResponse.class.getClassLoader(),
                    new Class<?>[]{ClientHttpResponse.class}, (proxy, method, args) -> answer);
        });
        return sent[0];
    }
}
