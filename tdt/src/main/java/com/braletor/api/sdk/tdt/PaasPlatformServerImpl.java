/*
 * Client for the platform endpoints that return plugin access and site bind settings. The factory
 * validates and stores the endpoint, storage, token supplier and trace id supplier. Both queries
 * use the before(false) hook and parse the body with TdtModelParser.stringToBean for the target
 * class. Each wraps a result that may be null in Optional.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.model.dbto.paas.ConfigYouzanPluginAccessDbto;
import com.braletor.tdt.model.dbto.paas.SiteYouzanBindAccessDbto;
import com.braletor.tdt.model.type.YouzanPluginAppType;
import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.v2.PaasPlatformServer;
import com.braletor.tdt.open.core.Assert;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class PaasPlatformServerImpl implements PaasPlatformServer, AbstractImpl {

    private String endpoint;

    private Map<String, String> localStorage;

    private Supplier<String> tokenSupplier;

    private Supplier<Optional<String>> traceIdSupplier;

    private PaasPlatformServerImpl() {}

    public static PaasPlatformServerImpl createPaasPlatformServerImpl(
            String endpoint,
            Map<String, String> localStorage,
            Supplier<String> tokenSupplier,
            Supplier<Optional<String>> traceIdSupplier
    ) {
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(localStorage, "localStorage");
        // The token supplier is required even though the queries here pass before(false), because
        // before() still hands it to HandleFlow.beforeRequest.
        Assert.assertConfigClientHave(tokenSupplier, "tokenSupplier");
        Assert.assertConfigClientHave(traceIdSupplier, "traceIdSupplier");
        PaasPlatformServerImpl impl = new PaasPlatformServerImpl();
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
    public Optional<ConfigYouzanPluginAccessDbto> queryYouzanPluginAccess(YouzanPluginAppType appType) {
        // appType is sent as a query value, and the false flag tells the before-hook that no token
        // is required.
        ConfigYouzanPluginAccessDbto result = request()
                .get("/paas/platform/youzan/plugin/access/query")
                .query("appType", appType)
                .execute(before(false))
                .handle(responseHandler(ConfigYouzanPluginAccessDbto.class, TdtModelParser.stringToBean(ConfigYouzanPluginAccessDbto.class)));

        // A null parse result becomes Optional.empty().
        return Optional.ofNullable(result);
    }

    @Override
    public Optional<String> getOptionalTraceId() {
        return traceIdSupplier.get();
    }

    @Override
    public Optional<SiteYouzanBindAccessDbto> queryYouzanSiteBindByStore(Integer storeKey) {
        // storeKey is sent as a query value, using the same before(false) flow as the plugin
        // query.
        SiteYouzanBindAccessDbto result = request()
                .get("/paas/platform/youzan/bind/site/store/query")
                .query("storeKey", storeKey)
                .execute(before(false))
                .handle(responseHandler(SiteYouzanBindAccessDbto.class, TdtModelParser.stringToBean(SiteYouzanBindAccessDbto.class)));
        return Optional.ofNullable(result);
    }
}
