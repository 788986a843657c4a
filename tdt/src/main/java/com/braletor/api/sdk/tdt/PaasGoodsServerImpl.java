/*
 * Client for the goods endpoints, built on AbstractImpl. The factory asserts that the endpoint,
 * storage, token supplier and trace id supplier are all present, then stores them. Each query
 * builds a request on the endpoint, runs the authenticated before-hook and parses the body with a
 * TdtModelParser function.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.v2.PaasGoodsServer;
import com.braletor.tdt.open.core.Assert;
import com.braletor.trace.model.dbto.GoodsDbto;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class PaasGoodsServerImpl implements PaasGoodsServer, AbstractImpl {

    private String endpoint;

    private Map<String, String> localStorage;

    private Supplier<String> tokenSupplier;

    private Supplier<Optional<String>> traceIdSupplier;

    /**
     * Private, so instances come only from the factory, which asserts all four values.
     */
    private PaasGoodsServerImpl() {}

    public static PaasGoodsServerImpl createPaasGoodsServerImpl(
            String endpoint,
            Map<String, String> localStorage,
            Supplier<String> tokenSupplier,
            Supplier<Optional<String>> traceIdSupplier
    ) {
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(localStorage, "localStorage");
        Assert.assertConfigClientHave(tokenSupplier, "tokenSupplier");
        Assert.assertConfigClientHave(traceIdSupplier, "traceIdSupplier");
        PaasGoodsServerImpl impl = new PaasGoodsServerImpl();
        impl.endpoint = endpoint;
        impl.localStorage = localStorage;
        impl.tokenSupplier = tokenSupplier;
        impl.traceIdSupplier = traceIdSupplier;
        return impl;
    }

    @Override
    public Supplier<String> getTokenSupplier() {
        return tokenSupplier;
    }

    @Override
    public Map<String, String> getLocalStorage() {
        return localStorage;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public Optional<GoodsDbto> queryGoodsByMapper(String mapperKey) {
        // The parsed goods may be null, in which case the result is Optional.empty().
        GoodsDbto goods = request()
            .get("/paas/goods/mapper")
            .query("mapperKey", mapperKey)
            .execute(before(true))
            .handle(responseHandler(GoodsDbto.class, TdtModelParser.stringToGoods()));
        return Optional.ofNullable(goods);
    }

    @Override
    public boolean markDelGoods(int goodsId) {
        // handle returns a Boolean, which is unboxed into the boolean result; if the handler
        // returns null, the unboxing throws a NullPointerException.
        return request()
                .delete("/paas/goods/mark")
                .query("goodsId", goodsId)
                .execute(before(true))
                .handle(responseHandler(Boolean.class, TdtModelParser.stringToBean(Boolean.class)));
    }

    @Override
    public Optional<String> getOptionalTraceId() {
        // The supplier is called for each request, so the trace id can change between calls.
        return traceIdSupplier.get();
    }
}
