/*
 * Runs JUnit 4 tests of the plain-HTTP servers against a PaasStandInServer that is started once
 * per class and stopped afterwards. Most tests share one supplier created with demoSecret. Tests
 * that read or change tokens build their own supplier over a fresh ConcurrentHashMap storage,
 * whose keys are the header names "x-mn-site" and "x-mn-token". The assertions fix the stub's
 * data: user 101 "Mei Lin", user 102 "Tao Wu", staff 11 for user 101, goods "sku-501" with id 501,
 * and store 9001 bound to site 1. They also fix what unknown ids yield and how tokens are
 * replaced, dropped and checked against the site.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.stub.PaasStandInServer;
import com.braletor.tdt.model.type.YouzanPluginAppType;
import com.braletor.tdt.open.api.model.SiteAccessSecret;
import com.braletor.tdt.open.api.model.TdtModelParser;
import com.braletor.tdt.open.api.model.TokenAliveDto;
import com.braletor.tdt.open.api.v2.PaasAuthServer;
import com.braletor.tdt.open.api.v2.PaasGoodsServer;
import com.braletor.tdt.open.api.v2.PaasPlatformServer;
import com.braletor.tdt.open.api.v2.PaasServerSupplier;
import com.braletor.tdt.open.api.v2.PaasUserServer;
import com.braletor.tdt.open.util.http.HttpMethod;
import com.braletor.trace.model.dbto.UserAllDbto;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The plain-HTTP servers against the stand-in PaaS server.
 */
public class PassServerSupplierImplTest {

    /**
     * md5 hex of "smap" + "demo-pass", the password of account demo at site 1.
     */
    private static final SiteAccessSecret demoSecret = new SiteAccessSecret(1, "demo", "63ed8c3db5a194844a5e3c5be7b9e3d5");

    private static PaasStandInServer stub;

    private static PaasServerSupplier supplier;

    @BeforeClass
    public static void connect() throws IOException {
        // endpoint() gives the base URL that every supplier in this class is built with.
        stub = PaasStandInServer.start(0);
        // The two-argument factory takes no storage map, so this shared supplier's tokens are
        // never inspected here.
        supplier = PassServerSupplierImpl.createPassServerSupplier(stub.endpoint(), demoSecret);
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    @Test
    public void connectLogsInAndRefusesWrongSecret() {
        Map<String, String> storage = new ConcurrentHashMap<>();
        // Creating the supplier is enough to fill storage with the site id as the text "1" and a
        // token longer than 20 characters, so login happens in the factory, before any server
        // call.
        PassServerSupplierImpl.createPassServerSupplier(stub.endpoint(), demoSecret, storage, Optional::empty);
        assertEquals("1", storage.get("x-mn-site"));
        assertTrue(storage.get("x-mn-token").length() > 20);

        // A wrong secret already fails inside the factory, with an IllegalStateException whose
        // message mentions account or password.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> PassServerSupplierImpl
            .createPassServerSupplier(stub.endpoint(), new SiteAccessSecret(1, "demo", "wrong")));
        assertTrue(e.getMessage().contains("account or password"));
    }

    @Test
    public void authServer() {
        PaasAuthServer auth = supplier.showAuthServer();
        TokenAliveDto alive = auth.keepAuth();
        // The expiry must be positive and the creation time, in epoch milliseconds, must not lie
        // after the current clock.
        assertTrue(alive.getExpire() > 0 && alive.getCreateDate() <= System.currentTimeMillis());
        assertEquals("Mei Lin", auth.queryStaffByUser(101).get().getStaffName());
        assertEquals(Integer.valueOf(101), auth.queryStaffById(11).get().getUserId());
        // An unknown staff id yields an empty Optional, not an exception.
        assertFalse(auth.queryStaffById(99).isPresent());
    }

    @Test
    public void siteServer() {
        assertEquals("wx-demo-mp", supplier.showSiteServer().queryWeixinAccess("mp").get().getAppid());
        assertEquals(Integer.valueOf(1), supplier.showSiteServer().queryYouzanBindAccess(9001).get().getSiteId());
    }

    @Test
    public void userServer() {
        PaasUserServer user = supplier.showUserServer();
        assertEquals("Mei Lin", user.getUserById(101).getUserName());
        // The bind date must come back as exactly 1700000000000 epoch milliseconds.
        assertEquals(1700000000000L, user.getWeixinBind(101).get(0).getBindDate().getTime());
        assertEquals("North team", user.queryNearestTeam(101).get().getUserName());
        assertEquals("Tao Wu", user.queryUserById(102).get().getUserName());
        // Two distinct ids in a HashSet must give two users.
        assertEquals(2, user.queryUserByIds(new HashSet<>(Arrays.asList(101, 102))).size());

        // A request would ask the failing trace id supplier.
        PaasUserServer unsent = PaasUserServerImpl.createPaasUserServerImpl(stub.endpoint(), new HashMap<>(),
            () -> null, () -> { throw new AssertionError("request sent"); });
        // This passes only if an empty id set returns an empty result without calling the throwing
        // supplier.
        assertTrue(unsent.queryUserByIds(Collections.emptySet()).isEmpty());
    }

    @Test
    public void goodsServer() {
        PaasGoodsServer goods = supplier.showGoodsServer();
        assertEquals("Green tea", goods.queryGoodsByMapper("sku-501").get().getGoodsName());
        assertTrue(goods.markDelGoods(501));
        assertFalse(goods.markDelGoods(999));
    }

    @Test
    public void platformServerSendsNoToken() {
        // The token supplier throws, so the queries below pass only if platform calls never ask
        // for a token.
        PaasPlatformServer platform = PaasPlatformServerImpl.createPaasPlatformServerImpl(stub.endpoint(),
            new HashMap<>(), () -> { throw new AssertionError("token asked"); }, Optional::empty);
        assertEquals("client-goods", platform.queryYouzanPluginAccess(YouzanPluginAppType.GOODS).get().getClientId());
        assertEquals(Integer.valueOf(1), platform.queryYouzanSiteBindByStore(9001).get().getSiteId());
    }

    @Test
    public void multiSiteFindsSupplierOfCurrentSite() {
        // The site key supplier always gives 1, and the lookup maps only key 1 to the shared
        // supplier; every other key gets null.
        MultiSitePaasServerSupplierImpl multi = MultiSitePaasServerSupplierImpl
            .createMultiSitePaasServerSupplier(() -> 1, key -> key == 1 ? supplier : null);
        assertSame(supplier, multi.findPaasServerSupplier(multi.currSiteKey()));
        // A key whose lookup gives null is refused with an IllegalStateException that names the
        // key in brackets, here "[7]".
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> multi.findPaasServerSupplier(7));
        assertTrue(e.getMessage().contains("[7]"));
    }

    @Test
    public void remoteExecute() {
        // The cast reaches the generic helpers remoteExecuteString and remoteExecuteOptional,
        // which take a method and a path that already carries its query.
        AbstractImpl user = (AbstractImpl) supplier.showUserServer();
        assertTrue(user.remoteExecuteString(HttpMethod.GET, "/paas/user/query?userId=101", true).contains("Mei Lin"));
        assertEquals("Tao Wu", user.remoteExecuteOptional(HttpMethod.GET, "/paas/user/query?userId=102", true,
            TdtModelParser.stringToUser(), UserAllDbto.class).get().getUserName());
        // User 7 is unknown to the stub, so the parsed Optional is empty.
        assertFalse(user.remoteExecuteOptional(HttpMethod.GET, "/paas/user/query?userId=7", true,
            TdtModelParser.stringToUser(), UserAllDbto.class).isPresent());
    }

    @Test
    public void tokenRules() {
        Map<String, String> storage = new ConcurrentHashMap<>();
        // A private storage map keeps token changes away from the shared supplier used by the
        // other tests.
        PaasServerSupplier own = PassServerSupplierImpl.createPassServerSupplier(stub.endpoint(), demoSecret, storage, Optional::empty);

        String token = storage.get("x-mn-token");
        // keepAuth must store a new token in place of the one written at login.
        own.showAuthServer().keepAuth();
        assertNotEquals(token, storage.get("x-mn-token"));

        // The 401 drops the unknown token and yields empty; the next call logs in again.
        storage.put("x-mn-token", "unknown-token-of-the-server");
        assertFalse(own.showUserServer().queryUserById(101).isPresent());
        assertNull(storage.get("x-mn-token"));
        assertTrue(own.showUserServer().queryUserById(101).isPresent());

        // Site "2" no longer matches demoSecret's site 1, so the next call is refused with an
        // IllegalArgumentException.
        storage.put("x-mn-site", "2");
        assertThrows(IllegalArgumentException.class, () -> own.showUserServer().queryUserById(101));
    }
}
