/*
 * Client for the auth endpoints. The factory validates the configuration, stores the site id in
 * local storage and installs a token supplier that logs in with the site's account and secret. It
 * then calls keepAuth once, so creating an instance already makes an authenticated round trip.
 * Login uses before(false), while the keep-alive and staff lookups use before(true), which
 * receives the login-backed token supplier. Staff lookups wrap a parsed result that may be null in
 * Optional.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.open.api.model.SiteAccessSecret;
import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.model.TokenAliveDto;
import com.braletor.tdt.open.api.v2.PaasAuthServer;
import com.braletor.tdt.open.core.Assert;
import com.braletor.tdt.open.util.http.HeaderInterceptor;
import com.braletor.trace.model.dbto.AccessStaffDbto;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class PaasAuthServerImpl implements PaasAuthServer, AbstractImpl {

    private String endpoint;

    private Map<String, String> localStorage;

    private Supplier<String> tokenSupplier;

    /**
     * Supplies the account and secret read by tokenCreator at each call.
     */
    private SiteAccessSecret siteAccessSecret;

    /**
     * Called for each request to obtain the trace id.
     */
    private Supplier<Optional<String>> traceIdSupplier;

    /**
     * Private, so instances come only from createPaasAuthServer.
     */
    private PaasAuthServerImpl() {

    }

    public static PaasAuthServerImpl createPaasAuthServer(
            String endpoint,
            Map<String, String> localStorage,
            SiteAccessSecret siteAccessSecret,
            Supplier<Optional<String>> traceIdSupplier
    ) {
        Assert.assertConfigClientHave(endpoint, "endpoint");
        Assert.assertConfigClientHave(localStorage, "localStorage");
        Assert.assertConfigClientHave(siteAccessSecret, "siteAccessSecret");
        // The account is required. The site id must also be non-null, because toString is called
        // on it below.
        Assert.assertConfigClientHave(siteAccessSecret.getAccount(), "siteAccessSecret.account");
        PaasAuthServerImpl impl = new PaasAuthServerImpl();
        impl.endpoint = endpoint;
        impl.siteAccessSecret = siteAccessSecret;
        impl.localStorage = localStorage;
        impl.traceIdSupplier = traceIdSupplier;

        // Every get() on this supplier calls authSecret with the account and secret, so each token
        // lookup made through getTokenSupplier() runs that call again.
        impl.tokenSupplier = () ->impl.authSecret(siteAccessSecret.getAccount(), siteAccessSecret.showSecret());
        // The site key is stored, and the token supplier assigned, before keepAuth runs. This
        // order matters because keepAuth's before(true) hook reads both the storage and the token
        // supplier on the first request.
        localStorage.put(HeaderInterceptor.siteKey, siteAccessSecret.getSiteId().toString());
        impl.keepAuth();
        return impl;
    }

    @Override
    @Deprecated
    public Supplier<String> tokenCreater() {
        return tokenCreator();
    }

    @Override
    public Supplier<String> tokenCreator() {
        // Reads the siteAccessSecret field on every get(), so it follows setSiteAccessSecret. The
        // factory's supplier instead keeps using the object passed to the factory.
        return () -> authSecret(siteAccessSecret.getAccount(), siteAccessSecret.showSecret());
    }

    @Override
    public String authSecret(String account, String secret) {
        // Sends the account and secret as query parameters and returns the raw body string, which
        // is what the token supplier yields.
        return request()
            .post("/paas/auth/login")
            .query("account", account)
            .query("secret", secret)
            .execute(before(false))
            .handle(responseStringHandler());
    }

    @Override
    public TokenAliveDto keepAuth() {
        return request()
            .get("/paas/auth/keep")
            .execute(before(true))
            .handle(responseHandler(TokenAliveDto.class, TdtModelParser.stringToTokenAlive()));
    }

    @Override
    public Optional<AccessStaffDbto> queryStaffByUser(int userId) {
        AccessStaffDbto staff = request()
            .get("/paas/auth/user/staff")
            .query("userId", userId)
            .execute(before(true))
            .handle(responseHandler(AccessStaffDbto.class, TdtModelParser.stringToStaff()));
        // A null parse result becomes Optional.empty().
        return Optional.ofNullable(staff);
    }

    @Override
    public Optional<AccessStaffDbto> queryStaffById(int staffId) {
        AccessStaffDbto staff = request()
            .get("/paas/auth/staff/query")
            .query("staffId", staffId)
            .execute(before(true))
            .handle(responseHandler(AccessStaffDbto.class, TdtModelParser.stringToStaff()));
        // A null parse result becomes Optional.empty(), as in queryStaffByUser.
        return Optional.ofNullable(staff);
    }


    @Override
    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public Map<String, String> getLocalStorage() {
        return localStorage;
    }

    public void setLocalStorage(Map<String, String> localStorage) {
        this.localStorage = localStorage;
    }

    @Override
    public Supplier<String> getTokenSupplier() {
        return tokenSupplier;
    }

    public void setTokenSupplier(Supplier<String> tokenSupplier) {
        this.tokenSupplier = tokenSupplier;
    }

    public SiteAccessSecret getSiteAccessSecret() {
        return siteAccessSecret;
    }

    public void setSiteAccessSecret(SiteAccessSecret siteAccessSecret) {
        this.siteAccessSecret = siteAccessSecret;
    }

    @Override
    public Optional<String> getOptionalTraceId() {
        return traceIdSupplier.get();
    }
}
