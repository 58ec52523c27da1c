/*
 * A Jackson and Spring Android service whose RestTemplate streams request bodies and adds a form
 * message converter for uploads.
 */
package com.cydanix.foundation.io.core;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;
import com.cydanix.foundation.io.spring.EnhancedFormHttpMessageConverter;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.util.List;

public class UploadSpiceService extends JacksonSpringAndroidSpiceService {

    @Override
    public RestTemplate createRestTemplate() {
        RestTemplate rest = super.createRestTemplate();

        final SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // Streams the body straight to the connection instead of buffering the whole payload in
        // memory first.
        requestFactory.setBufferRequestBody(false);
        rest.setRequestFactory(requestFactory);

        List<HttpMessageConverter<?>> converters = rest.getMessageConverters();
        // Appended to the end of the list. RestTemplate picks the first converter that can write a
        // type, so converters registered earlier take precedence for the types they also support.
        converters.add(new EnhancedFormHttpMessageConverter());

        return rest;
    }
}
