/*
 * Builds one mutable request through chained setters, then execute sends it with HttpURLConnection
 * and wraps the result in an HttpResponse. The get, post and delete shortcuts set the method and
 * path together. Query pairs and headers are kept in insertion order. execute first runs a caller
 * hook that may add headers. It then joins endpoint, path and the encoded query string into one
 * URL, copies the headers onto the connection, and reads the status, headers and body. Any
 * IOException is rethrown unchecked.
 */
package com.braletor.tdt.open.util.http;

import com.braletor.tdt.open.core.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * A request to the paas server, built step by step and sent with HttpURLConnection.
 */
public class HttpRequest {

    /**
     * There is no default; a null endpoint makes the URL start with "null", which new URL rejects
     * with a MalformedURLException, rethrown as UncheckedIOException.
     */
    private String endpoint;

    private HttpMethod method = HttpMethod.GET;

    /**
     * With the default empty path, the URL is the endpoint followed by the query string.
     */
    private String path = "";

    /**
     * A repeated name replaces the earlier value but keeps the first position in the query string.
     */
    private final Map<String, String> queries = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    private HttpRequest() {}

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public HttpRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpRequest path(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest get(String path) {
        return method(HttpMethod.GET).path(path);
    }

    public HttpRequest post(String path) {
        return method(HttpMethod.POST).path(path);
    }

    public HttpRequest delete(String path) {
        return method(HttpMethod.DELETE).path(path);
    }

    /**
     * String.valueOf turns a null value into the text "null", so query("a", null) sends a=null.
     */
    public HttpRequest query(String name, Object value) {
        queries.put(name, String.valueOf(value));
        return this;
    }

    public HttpRequest header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    /**
     * Runs before, which may set headers, then sends the request.
     */
    public HttpResponse execute(Function<HttpRequest, Boolean> before) {
        // The hook runs before the connection exists, so headers it adds through header() are
        // among those copied below; its result and the path go to Assert.assertClientRight.
        Assert.assertClientRight(before.apply(this), "request [%s] was stopped before sending", path);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + path + queryString()).openConnection();
            conn.setRequestMethod(method.name());
            headers.forEach(conn::setRequestProperty);
            int status = conn.getResponseCode();
            // The case-insensitive order lets HttpResponse.header("x-mn-token") find a header the
            // server sent as "X-Mn-Token".
            Map<String, List<String>> respHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            conn.getHeaderFields().forEach((name, values) -> {
                // HttpURLConnection lists the status line under a null name, and this comparator
                // would throw a NullPointerException on a null key.
                if (name != null) {
                    respHeaders.put(name, values);
                }
            });
            // For status 400 and above, getInputStream throws, so the error stream is read
            // instead; it can be null when there is no body.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : readAll(in);
            // An empty body is passed on as null, not "".
            return new HttpResponse(this, status, respHeaders, body.isEmpty() ? null : body);
        } catch (IOException e) {
            throw new UncheckedIOException(String.format("request [%s %s] failed", method, path), e);
        }
    }

    /**
     * Each name and value is URL-encoded as UTF-8, with "?" before the first pair and "&" before
     * the rest; {a="x y", b=1} gives "?a=x+y&b=1", and no queries give "".
     */
    private String queryString() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : queries.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&')
                .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                .append('=')
                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        // The stream is closed by try-with-resources once it is fully read.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
