/*
 * Part of the API server stand-in (see ApiServer): one request and its answer. Reads the query, the
 * url-encoded or multipart body, the Host header and the `session` cookie; writes a JSON envelope
 * {"code","message","data"} or a raw body.
 */
package standin.api;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {

    static final ObjectMapper JSON = new ObjectMapper();

    /** An answer other than 2xx: the status and the envelope's message. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final String method;
    final String path;
    final List<String> args = new ArrayList<String>();
    final Map<String, String> query = new LinkedHashMap<String, String>();
    final Map<String, String> form = new LinkedHashMap<String, String>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    final String host;
    final String base;
    final String session;

    private final HttpExchange mExchange;
    private int mStatus = 200;
    private String mContentType = "application/json; charset=utf-8";
    private byte[] mBody;
    private String mLocation;

    Call(HttpExchange exchange, int httpPort) throws IOException {
        mExchange = exchange;
        method = exchange.getRequestMethod().toUpperCase();
        path = exchange.getRequestURI().getRawPath();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        if (hostHeader == null) {
            hostHeader = "127.0.0.1";
        }
        host = hostHeader.replaceFirst(":\\d+$", "");
        // images, pages and uploads are linked on the http port
        base = "http://" + host + (httpPort == 80 ? "" : ":" + httpPort);
        session = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "session");
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] nv = pair.split("=", 2);
            if (nv.length == 2 && nv[0].trim().equalsIgnoreCase(name) && !nv[1].trim().isEmpty()) {
                return nv[1].trim();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] nv = pair.split("=", 2);
            String key = URLDecoder.decode(nv[0], StandardCharsets.UTF_8);
            if (!into.containsKey(key)) {
                into.put(key, nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - headersEnd - 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String arg(int index) {
        return args.get(index);
    }

    /** A query or form parameter, or null. */
    String param(String name) {
        String value = query.get(name);
        return value != null ? value : form.get(name);
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Sets the `session` cookie. The JDK writes header names as "Set-cookie", but the app copies only a header
     * named exactly "Set-Cookie" (LoginActivity, SetPasswordActivity), as real servers spell it: the name goes
     * into the header map as it is, which needs --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED.
     */
    @SuppressWarnings("unchecked")
    void setCookie(String value) {
        String cookie = "session=" + value + "; domain=" + host + "; path=/";
        Headers headers = mExchange.getResponseHeaders();
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put("Set-Cookie", new ArrayList<String>(List.of(cookie)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ApiServer.LOG.warning("without --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED the cookie"
                    + " goes out as Set-cookie, which the app's mobile sign-in does not read");
            headers.add("Set-Cookie", cookie);
        }
    }

    void envelope(int status, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("code", status);
        envelope.put("message", message);
        envelope.put("data", data);
        mStatus = status;
        mBody = JSON.writeValueAsBytes(envelope);
    }

    void raw(int status, String contentType, byte[] body) {
        mStatus = status;
        mContentType = contentType;
        mBody = body;
    }

    void redirect(String location) {
        raw(302, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8));
        mLocation = location;
    }

    boolean answered() {
        return mBody != null;
    }

    void send() throws IOException {
        mExchange.getResponseHeaders().set("Content-Type", mContentType);
        mExchange.getResponseHeaders().set("Cache-Control", "no-store");
        if (mLocation != null) {
            mExchange.getResponseHeaders().set("Location", mLocation);
        }
        byte[] body = "HEAD".equals(method) || mBody == null ? new byte[0] : mBody;
        mExchange.sendResponseHeaders(mStatus, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = mExchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
