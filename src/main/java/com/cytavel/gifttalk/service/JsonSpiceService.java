/*
 * RoboSpice service that uses Spring's RestTemplate for JSON requests. Each request passes through
 * three interceptors appended after any the parent installs: a fixed user agent, cookies kept in
 * this service's private SharedPreferences, and device information. On creation the service queues
 * one internal request that adds a form converter to the RestTemplate that request is given. Its
 * success and failure are only logged.
 */
package com.cytavel.gifttalk.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.SplashActivity;
import com.cytavel.gifttalk.util.Constant;
import com.cytavel.gifttalk.util.MobileClientInfo;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.cydanix.foundation.SharedPreferencesStorage;
import com.cydanix.foundation.StorageGateway;
import com.cydanix.foundation.io.core.StarlightSpiceService;
import com.cydanix.foundation.io.spring.CookieRequestInterceptor;
import com.cydanix.foundation.io.spring.MobileInfoRequestInterceptor;
import com.cydanix.foundation.io.spring.UserAgentRequestInterceptor;
import com.cydanix.foundation.util.Platforms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class JsonSpiceService extends StarlightSpiceService {
    public static final String TAG = JsonSpiceService.class.getSimpleName();

    /**
     * Cookie store, created on first use by getStorage and shared with the cookie interceptor and
     * any other caller.
     */
    private StorageGateway mStorage;

    public StorageGateway getStorage() {
        if (mStorage == null) {
            mStorage = new SharedPreferencesStorage(getSharedPreferences(getStorageName(), Context.MODE_PRIVATE));
        }

        return mStorage;
    }

    /**
     * Preferences file for cookies; a subclass can override it to keep them in another file. It is
     * read only on the first getStorage call.
     */
    protected String getStorageName() {
        return "json_spice_service";
    }

    @Override
    public RestTemplate createRestTemplate() {
        final RestTemplate rt = super.createRestTemplate();
        List<ClientHttpRequestInterceptor> is = rt.getInterceptors();
        final UserAgentRequestInterceptor uria = new UserAgentRequestInterceptor(Constant.USER_AGENT_STRING);
        final CookieRequestInterceptor cria = new CookieRequestInterceptor(getStorage());
        final MobileInfoRequestInterceptor miria = new MobileInfoRequestInterceptor(getBaseContext(), MobileClientInfo.class);
        // The parent template may have no interceptor list; a new one is installed on the template
        // before the three are appended.
        if (is == null) {
            is = new ArrayList<ClientHttpRequestInterceptor>();
            rt.setInterceptors(is);
        }

        // Spring runs interceptors in list order, so the user agent is applied before cookies and
        // device info.
        is.add(uria);
        is.add(cria);
        is.add(miria);
        return rt;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // load the enhanced message converter.
        addRequest(new CachedSpiceRequest<>(new ConverterConfigurationRequest(), null, DurationInMillis.ALWAYS_EXPIRED), Collections.singleton(new RequestListener<Object>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Log.e(TAG, "FATAL - Unable to load enhanced message converter.");
            }

            @Override
            public void onRequestSuccess(Object o) {
                Log.d(TAG, "RS: message converter configuration completed.");
            }
        }));
    }

    @Override
    public Notification createDefaultNotification() {
        // Small-icon notification for pending requests, opening SplashActivity when tapped.
        return Platforms.createSmallIconNotification(this, getApplicationInfo().icon, R.string.notification_title_waiting_pending_requests, R.string.notification_text_waiting_pending_requests, new Intent(getApplicationContext(), SplashActivity.class));
    }

    /**
     * Fetches nothing; its only effect is the converter added in loadDataFromNetwork, and its
     * result is null.
     */
    private static class ConverterConfigurationRequest extends SpringAndroidSpiceRequest<Object> {
        public ConverterConfigurationRequest() {
            super(Object.class);
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // 添加表单数据的消息转换器。
            getRestTemplate().getMessageConverters().add(new FormHttpMessageConverter());
            return null;
        }
    }
}
