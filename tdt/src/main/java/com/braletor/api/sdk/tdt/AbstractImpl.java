/*
 * Supplies the default request and response handling that the server implementations share. An
 * implementer provides an endpoint, a local storage map, a token supplier and an optional trace
 * id. From these, the defaults build three things: an HttpRequest on that endpoint, a before-hook
 * that passes those values and an auth flag to HandleFlow.beforeRequest, and an
 * HttpResponseHandler. The handler binds HandleFlow's filter and intercept steps plus a resolver
 * that reads the body string and parses it. The static remoteExecute wires the same pieces from
 * explicit arguments for a single call, and the default remoteExecute overloads feed it this
 * instance's getters.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.flow.HandleFlow;
import com.braletor.tdt.open.util.http.HttpMethod;
import com.braletor.tdt.open.util.http.HttpRequest;
import com.braletor.tdt.open.util.http.HttpResponse;
import com.braletor.tdt.open.util.http.HttpResponseHandler;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public interface AbstractImpl {

    /**
     * 提供远程HttpRequest
     */
    default HttpRequest request() {
        // Only the endpoint is set here; callers add the method, path and query before calling
        // execute.
        return HttpRequest
            .create()
            .endpoint(getEndpoint());
    }

    /**
     * 对httpResponse过滤
     */
    default Consumer<HttpResponse> responseFilter() {
        // The storage map is fetched through getLocalStorage each time the filter runs, so the
        // next response sees any change made to the map. The request comes from the response
        // itself.
        return resp -> HandleFlow.filterResponse(
            getLocalStorage(),
            resp.getRequest(),
            resp
        );
    }

    /**
     * 对httpResponse是否拦截
     */
    default Function<HttpResponse, Boolean> responseIntercept() {
        return resp -> HandleFlow.interceptResponse(resp.getRequest(), resp);
    }

    /**
     * compose runs getBodyString first and passes its string to resultParser, so the parser never
     * sees the HttpResponse itself.
     */
    default <T> Function<HttpResponse, T> responseResolver(Function<String,T> resultParser) {
        return resultParser
            .compose(HttpResponse::getBodyString);
    }

    /**
     * Uses the same composition as responseResolver, typed for parsers that return a list.
     */
    default <T> Function<HttpResponse, List<T>> responseResolverList(Function<String,List<T>> resultParser) {
        return resultParser
            .compose(HttpResponse::getBodyString);
    }

    /**
     * The getters are called inside the lambda, so the storage, token supplier and trace id are
     * read each time a request executes, not when this hook is built.
     */
    default Function<HttpRequest, Boolean> before(boolean requireAuth) {
        return req -> HandleFlow.beforeRequest(
            requireAuth,
            getLocalStorage(),
            req,
            getTokenSupplier(),
            getOptionalTraceId()
        );
    }

    /**
     * 获取resultHandler ， 返回类型string, 对于不需要特殊转化的 默认转成String
     */
    default HttpResponseHandler<String> responseStringHandler() {
        // The identity parser returns the body string unchanged as the result.
        return responseHandler(String.class, Function.identity());
    }

    default <T> HttpResponseHandler<List<T>> responseHandlerList(Function<String,List<T>> resultParser) {
        // Uses the no-argument create(), since a List<T> has no class literal to pass to
        // create(clazz).
        HttpResponseHandler<List<T>> reader = HttpResponseHandler.create();
        reader.bindFilter(responseFilter())
            .bindIntercept(responseIntercept())
            .bindResolver(responseResolverList(resultParser));
        return reader;
    }
    /**
     *
     * @param clazz 输出bean对应class 保证type recognize
     * @param resultParser 转化接口返回的string 转成对应bean 的function
     * @param <T> bean类型
     */
    default <T> HttpResponseHandler<T> responseHandler(Class<T> clazz, Function<String,T> resultParser) {
        return HttpResponseHandler.create(clazz)
            .bindFilter(responseFilter())
            .bindIntercept(responseIntercept())
            .bindResolver(responseResolver(resultParser));
    }



    /**
     * Every value arrives as an argument, so no instance is needed. The values are fixed when this
     * is called and are reused by the before-hook, unlike before(), which reads the getters on
     * each execution.
     */
    static <T> T remoteExecute(
        String endpoint,
        HttpMethod method,
        String path,
        Map<String, String> localStorage,
        Boolean requireAuth,
        Supplier<String> tokenSupplier,
        Function<String,T> resultParser,
        Class<T> clazz,
        Optional<String> traceIdOptional
    ) {
        Function<HttpRequest, Boolean> before = req -> HandleFlow.beforeRequest(
            requireAuth,
            localStorage,
            req,
            tokenSupplier,
            traceIdOptional
        );

        // 过滤消息
        Consumer<HttpResponse> responseFilter = resp -> HandleFlow.filterResponse(
            localStorage,
            resp.getRequest(),
            resp
        );
        // 是否拦截
        Function<HttpResponse, Boolean> responseIntercept = resp -> HandleFlow.interceptResponse(resp.getRequest(), resp);
        // The body string is read first and then handed to resultParser, the same as in
        // responseResolver.
        Function<HttpResponse, T> responseResolver = resultParser
            .compose(HttpResponse::getBodyString);

        HttpResponseHandler<T> reader = HttpResponseHandler.create(clazz)
            .bindFilter(responseFilter)
            .bindIntercept(responseIntercept)
            .bindResolver(responseResolver);


        // execute applies the before-hook and handle applies the reader; the returned T is
        // whatever the reader's resolver produced.
        return HttpRequest.create()
            .endpoint(endpoint)
            .method(method)
            .path(path)
            .execute(before)
            .handle(reader);
    }

    /**
     * token提供者
     */
    Supplier<String> getTokenSupplier();
    /**
     * 用户本地存储区域
     */
    Map<String, String> getLocalStorage();

    String getEndpoint();

    /**
     * 可选的traceId
     */
    Optional<String> getOptionalTraceId();

    /**
     * Reads this instance's getters once, at call time, and passes their values to the static
     * overload.
     */
    default <T> T remoteExecute(
        HttpMethod method,
        String path,
        boolean requireAuth,
        Function<String,T> resultParser,
        Class<T> clazz
    ) {
        return remoteExecute(
            getEndpoint(),
            method,
            path,
            getLocalStorage(),
            requireAuth,
            getTokenSupplier(),
            resultParser,
            clazz,
            getOptionalTraceId()
        );
    }

    /**
     * @param method      method
     * @param path        path
     * @param requireAuth 是否需要token
     * @return 未处理数据直接转String
     */
    default String remoteExecuteString(HttpMethod method, String path, boolean requireAuth) {
        return remoteExecute(method, path, requireAuth, Function.identity(), String.class);
    }

    default <T> Optional<T> remoteExecuteOptional(
        HttpMethod method,
        String path,
        boolean requireAuth,
        Function<String,T> resultParser,
        Class<T> clazz
    ) {
        // A null body skips the parser and yields null, which ofNullable turns into
        // Optional.empty(). A non-null body such as "{}" goes to resultParser, and a null returned
        // by the parser also ends as empty.
        Function<String, T> nullSafeResultParser = input -> input != null ? resultParser.apply(input) : null;
        T result = remoteExecute(method, path, requireAuth, nullSafeResultParser, clazz);
        return Optional.ofNullable(result);
    }

}
