/*
 * Collects form fields in an insertion-ordered, multi-valued map and wraps them as a
 * form-urlencoded HttpEntity. Fields are added by append, appendNonNull or appendJacksonObject,
 * and build or buildEntity then returns them. obtain() is package-private, so code outside this
 * package cannot call it directly.
 */
package com.cytavel.gifttalk.net.base;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SuppressWarnings({"unchecked", "unused"})
public final class FormBodyBuilder {

    private MultiValueMap<Object, Object> mMap;
    // A single static mapper is shared by every builder.
    private static ObjectMapper mMapper;

    static {
        mMapper = new ObjectMapper();
    }

    private FormBodyBuilder() {
        mMap = new LinkedMultiValueMap<Object, Object>();
    }

    static FormBodyBuilder obtain() {
        return new FormBodyBuilder();
    }

    // Each value adds its own entry under the key, so append("tag", "a", "b") yields tag=a and
    // tag=b; nulls are stored too, and no values add nothing.
    public FormBodyBuilder append(Object key, Object... value) {
        for (Object obj : value) {
            mMap.add(key, obj);
        }

        return this;
    }

    // Same as append, but null values are skipped, so an all-null call adds no entry.
    public FormBodyBuilder appendNonNull(Object key, Object... value) {
        for (Object obj : value) {
            if (obj != null) {
                mMap.add(key, obj);
            }
        }

        return this;
    }

    public FormBodyBuilder appendJacksonObject(Object pojo) throws IOException {
        // Serializes the object to JSON and reads it back as a Map, so its Jackson property names
        // become keys; each top-level property is appended once, and a nested object stays one Map
        // value.
        Map<Object, Object> result = mMapper.readValue(mMapper.writeValueAsString(pojo), Map.class);
        for (Object key : result.keySet()) {
            append(key, result.get(key));
        }

        return this;
    }

    // Returns the builder's own map, so later appends also change what the caller holds.
    public MultiValueMap<Object, Object> build() {
        return mMap;
    }

    public HttpEntity<Object> buildEntity() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        return new HttpEntity<Object>(build(), headers);
    }

}
