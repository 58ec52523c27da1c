package com.cydanix.foundation.io.spring;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

/**
 * A form converter for uploads: text fields and file names in UTF-8, text parts without the
 * Accept-Charset list that the default string converter adds to each of them, and file parts
 * streamed from their resource's input stream (so that a progressive resource reports progress).
 */
public class EnhancedFormHttpMessageConverter extends FormHttpMessageConverter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public EnhancedFormHttpMessageConverter() {
        super();
        setCharset(UTF_8);
        StringHttpMessageConverter stringConverter = new StringHttpMessageConverter(UTF_8);
        stringConverter.setWriteAcceptCharset(false);
        List<HttpMessageConverter<?>> partConverters = new ArrayList<HttpMessageConverter<?>>();
        partConverters.add(new ByteArrayHttpMessageConverter());
        partConverters.add(stringConverter);
        partConverters.add(new ResourceHttpMessageConverter());
        setPartConverters(partConverters);
    }
}
