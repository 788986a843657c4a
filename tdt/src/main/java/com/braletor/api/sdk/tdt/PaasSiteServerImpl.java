/*
 * Implements the site server's queries on top of the AbstractImpl request plumbing. A static
 * factory checks and stores the endpoint, local storage map, token supplier and trace id supplier,
 * and the getters hand these back to the interface's default methods. Those methods read the
 * values each time a request is built and handled. queryWeixinAccess sends a token-authenticated
 * GET and parses the body into a WeixinAccessDto. queryYouzanBindAccess passes the same four
 * settings to a new platform server and returns its answer.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.model.dbto.paas.SiteYouzanBindAccessDbto;
import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.model.WeixinAccessDto;
import com.braletor.tdt.open.api.v2.PaasSiteServer;
import com.braletor.tdt.open.core.Assert;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class PaasSiteServerImpl implements PaasSiteServer, AbstractImpl {

    private String endpoint;

    /**
     * Stored as the caller's map reference, so entries the caller adds are seen here; before() and
     * the response filter read it on every request.
     */
    private Map<String, String> localStorage;

    /**
     * Handed to before(true), so each request that needs auth takes its token from here.
     */
    private Supplier<String> tokenSupplier;

    private Supplier<Optional<String>> traceIdSupplier;


    private PaasSiteServerImpl() {}

    /**
     * All four arguments are required. The constructor is private, so instances are built only
     * here.
     */
    public static PaasSiteServerImpl createPaasSiteServerImpl(
        String endpoint,
        Map<String, String> localStorage,
        Supplier<String> tokenSupplier,
        Supplier<Optional<String>> traceIdSupplier
    ) {
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(localStorage, "localStorage");
        Assert.assertConfigClientHave(tokenSupplier, "tokenSupplier");
        Assert.assertConfigClientHave(traceIdSupplier, "traceIdSupplier");
        PaasSiteServerImpl impl = new PaasSiteServerImpl();
        impl.endpoint = endpoint;
        impl.localStorage = localStorage;
        impl.tokenSupplier = tokenSupplier;
        impl.traceIdSupplier = traceIdSupplier;
        return impl;
    }

    @Override
    public Optional<WeixinAccessDto> queryWeixinAccess(String appidType) {
        // Auth is required. A null parsed result becomes Optional.empty().
        WeixinAccessDto access = request()
            .get("/paas/site/weixin/access")
            .query("appidType", appidType)
            .execute(before(true))
            .handle(responseHandler(WeixinAccessDto.class, TdtModelParser.stringToWeixinAccess()));
        return Optional.ofNullable(access);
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
    public Optional<String> getOptionalTraceId() {
        // Read on every request through before(), so the trace id can change from call to call.
        return traceIdSupplier.get();
    }

    /**
     * A fresh platform server is built on every call; nothing is cached between calls.
     */
    @Override
    public Optional<SiteYouzanBindAccessDbto> queryYouzanBindAccess(Integer storeId) {
        // The same lookup as the platform server's, made with this server's settings.
        return PaasPlatformServerImpl.createPaasPlatformServerImpl(endpoint, localStorage, tokenSupplier, traceIdSupplier)
            .queryYouzanSiteBindByStore(storeId);
    }
}
