/*
 * Builds one auth, site, user, platform and goods server against a single endpoint and hands them
 * out through getter methods. The four-argument factory creates the auth server first, then passes
 * its token creator, the same storage map and the same trace-id supplier to each of the other four
 * servers. Instances can only come from the static factories. The two deprecated overloads fill in
 * defaults and delegate to it: an always-empty trace-id supplier, and a new concurrent map for
 * storage.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.api.model.SiteAccessSecret;
import com.braletor.tdt.open.api.v2.PaasAuthServer;
import com.braletor.tdt.open.api.v2.PaasGoodsServer;
import com.braletor.tdt.open.api.v2.PaasPlatformServer;
import com.braletor.tdt.open.api.v2.PaasServerSupplier;
import com.braletor.tdt.open.api.v2.PaasSiteServer;
import com.braletor.tdt.open.api.v2.PaasUserServer;
import com.braletor.tdt.open.core.Assert;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class PassServerSupplierImpl implements PaasServerSupplier {

    private Map<String, String> localStorage;
    private PaasSiteServer siteServer;
    private PaasAuthServer authServer;
    private PaasUserServer userServer;
    private PaasGoodsServer goodsServer;
    private PaasPlatformServer platformServer;

    /**
     * Private so that instances come only from the factory, which assigns every server field
     * before returning.
     */
    private PassServerSupplierImpl() {
    }

    @Deprecated
    public static PassServerSupplierImpl createPassServerSupplier(String endpoint,
                                                              SiteAccessSecret siteAccessSecret) {
        // Defaults the trace-id supplier to one that always yields an empty Optional.
        return createPassServerSupplier(endpoint, siteAccessSecret, Optional::empty);
    }

    @Deprecated
    public static PassServerSupplierImpl createPassServerSupplier(String endpoint,
                                                                  SiteAccessSecret siteAccessSecret,
                                                                  Supplier<Optional<String>> traceIdSupplier) {
        // A fresh map is created on each call, so suppliers built through this overload never
        // share storage with one another.
        return createPassServerSupplier(endpoint, siteAccessSecret, new ConcurrentHashMap<>(30), traceIdSupplier);
    }

    public static PassServerSupplierImpl createPassServerSupplier(String endpoint,
                                                              SiteAccessSecret siteAccessSecret,
                                                              Map<String, String> localStorage,
                                                              Supplier<Optional<String>> traceIdSupplier) {
        // The endpoint and secret are checked before any server is created, so a missing value
        // stops construction before anything is built.
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(siteAccessSecret, "siteAccessSecret");
        PassServerSupplierImpl impl = new PassServerSupplierImpl();
        // The other servers obtain their tokens through the auth server's token creator
        PaasAuthServerImpl authServerImpl = PaasAuthServerImpl.createPaasAuthServer(endpoint,
                localStorage, siteAccessSecret, traceIdSupplier);
        // The auth server must exist before the others, because this one creator instance is
        // handed to all four remaining servers.
        Supplier<String> tokenCreator = authServerImpl.tokenCreator();
        impl.authServer = authServerImpl;
        impl.localStorage = localStorage;
        impl.siteServer = PaasSiteServerImpl.createPaasSiteServerImpl(endpoint, localStorage,
                tokenCreator, traceIdSupplier);
        impl.userServer = PaasUserServerImpl.createPaasUserServerImpl(endpoint, localStorage,
                tokenCreator, traceIdSupplier);
        impl.platformServer = PaasPlatformServerImpl.createPaasPlatformServerImpl(endpoint, localStorage,
                tokenCreator, traceIdSupplier);
        impl.goodsServer = PaasGoodsServerImpl.createPaasGoodsServerImpl(endpoint, localStorage,
                tokenCreator, traceIdSupplier);
        return impl;
    }

    @Override
    public PaasSiteServer showSiteServer() {
        // Each getter returns the object built by the factory, so repeated calls give the same
        // instance.
        return siteServer;
    }

    @Override
    public PaasAuthServer showAuthServer() {
        return authServer;
    }

    @Override
    public PaasUserServer showUserServer() {
        return userServer;
    }

    @Override
    public PaasPlatformServer showPlatformServer() {
        return platformServer;
    }

    @Override
    public PaasGoodsServer showGoodsServer() {
        return goodsServer;
    }
}
