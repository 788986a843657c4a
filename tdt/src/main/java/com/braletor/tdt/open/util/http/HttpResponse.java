package com.braletor.tdt.open.util.http;

import java.util.List;
import java.util.Map;

/**
 * A received response; header names are matched without case.
 */
public class HttpResponse {

    private final HttpRequest request;

    private final int status;

    private final Map<String, List<String>> headers;

    private final String bodyString;

    HttpResponse(HttpRequest request, int status, Map<String, List<String>> headers, String bodyString) {
        this.request = request;
        this.status = status;
        this.headers = headers;
        this.bodyString = bodyString;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The first value of the header, or null.
     */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Null for an empty body.
     */
    public String getBodyString() {
        return bodyString;
    }

    public <T> T handle(HttpResponseHandler<T> handler) {
        return handler.handle(this);
    }
}
