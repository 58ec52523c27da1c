/*
 * Builds HTTPS request addresses for the server host by chaining calls on one Uri.Builder. v1() or
 * v2() starts with the version segment, path adds segments, and query, offset and limit add
 * parameters. Each call changes and returns the same instance, so segments and parameters appear
 * in call order. build() gives an Android Uri, and buildURI() gives a java.net.URI.
 */
package com.cytavel.gifttalk.net;

import android.net.Uri;

import com.veldebex.VeldeBexConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public final class Api {

    public static final String URI_SCHEME = "https";
    public static final String QUERY_OFFSET = "offset";
    public static final String QUERY_LIMIT = "limit";

    private static final String V1 = "v1";
    private static final String V2 = "v2";

    /**
     * Not final, so it can be reassigned; the constructor reads it when an Api is created, so a
     * new value affects only instances created afterwards.
     */
    public static String URI_AUTHORITY = VeldeBexConfig.URI_AUTHORITY;

    private Uri.Builder mBuilder;

    protected Api() {
        mBuilder = new Uri.Builder();
        mBuilder.scheme(URI_SCHEME).authority(URI_AUTHORITY);
    }

    public Api path(Object... paths) {
        for (Object obj : paths) {
            mBuilder.appendPath(String.valueOf(obj));
        }

        return this;
    }

    public Api query(String key, Object value) {
        mBuilder.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    public Api version(String version) {
        return path(version);
    }

    public Api path(String key, Object value) {
        // Adds the key and the value's text as two segments, so path("user", 7) gives .../user/7;
        // a null value becomes the segment "null".
        return path(new Object[]{key, String.format(Locale.ENGLISH, "%s", String.valueOf(value))});
    }

    public Api offset(Object offset) {
        return query(QUERY_OFFSET, offset);
    }

    public Api limit(Object limit) {
        return query(QUERY_LIMIT, limit);
    }

    public Uri build() {
        return mBuilder.build();
    }

    public URI buildURI() {
        URI uri = null;
        try {
            // If the text fails URI syntax, the exception is caught and the method returns null
            // instead of throwing.
            uri = new URI(build().toString());
        } catch (URISyntaxException e) {
        }

        return uri;
    }

    /**
     * @return Api with default API version: V1
     */
    public static Api v1() {
        return new Api().version(V1);
    }

    /**
     * @return Api with default API version: V2
     */
    public static Api v2() {
        return new Api().version(V2);
    }

}
