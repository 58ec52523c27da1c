/*
 * Starts the local API server and points the app's static host settings at it. It also builds a
 * Spring RestTemplate from the app's JSON service, with the app's cookie interceptor, for tests
 * that call request classes directly. use() must run before requests are made, because the
 * authorities are read from those static fields.
 */
package com.cytavel.gifttalk.net;

import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.io.QiniuUploadRequest;
import com.cydanix.foundation.io.core.StarlightSpiceService;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;
import com.cytavel.gifttalk.network.weibo.ShareRequestUtils;
import com.veldebex.VeldeBexConfig;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

import standin.api.ApiServer;

/**
 * Test helper: starts the API server stand-in (stubs/server) and points the app's settings at it.
 */
public final class ApiStandIn {

    public static final String HOST = "127.0.0.1";

    private ApiStandIn() {
    }

    /**
     * Rewrites every host field listed here, so the API, web, upload and share requests all reach
     * the local server.
     */
    public static void use() throws Exception {
        ApiServer.start();
        VeldeBexConfig.URI_AUTHORITY = HOST;
        VeldeBexConfig.URI_WEB_HOST = HOST;
        Api.URI_AUTHORITY = HOST;
        QiniuUploadRequest.URI_AUTHORITY = HOST;
        ShareRequestUtils.URI_AUTHORITY = HOST;
    }

    /** The JSON service's RestTemplate with the app's cookie interceptor over the given storage. */
    public static RestTemplate restTemplate(StorageGateway cookies) {
        // The service is built through Robolectric so that its own RestTemplate setup is used.
        RestTemplate rest = Robolectric.buildService(StarlightSpiceService.class).get().createRestTemplate();
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        // This replaces any interceptors the template had, leaving only the cookie one over the
        // given storage.
        interceptors.add(new CookieRequestInterceptor(cookies));
        rest.setInterceptors(interceptors);
        return rest;
    }
}
