package com.braletor.tdt.open.util.http;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Filter, intercept and resolver run in that order on a response; an intercept that says true
 * yields null.
 */
public class HttpResponseHandler<T> {

    private Consumer<HttpResponse> filter;

    private Function<HttpResponse, Boolean> intercept;

    private Function<HttpResponse, T> resolver;

    private HttpResponseHandler() {}

    /**
     * The class only fixes the result type.
     */
    public static <T> HttpResponseHandler<T> create(Class<T> clazz) {
        return new HttpResponseHandler<>();
    }

    public static <T> HttpResponseHandler<T> create() {
        return new HttpResponseHandler<>();
    }

    public HttpResponseHandler<T> bindFilter(Consumer<HttpResponse> filter) {
        this.filter = filter;
        return this;
    }

    public HttpResponseHandler<T> bindIntercept(Function<HttpResponse, Boolean> intercept) {
        this.intercept = intercept;
        return this;
    }

    public HttpResponseHandler<T> bindResolver(Function<HttpResponse, T> resolver) {
        this.resolver = resolver;
        return this;
    }

    T handle(HttpResponse resp) {
        filter.accept(resp);
        if (intercept.apply(resp)) {
            return null;
        }
        return resolver.apply(resp);
    }
}
