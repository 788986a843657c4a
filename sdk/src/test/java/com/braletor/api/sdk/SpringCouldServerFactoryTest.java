package com.braletor.api.sdk;

import com.braletor.api.sdk.client.KeepAuth;
import com.braletor.api.sdk.client.feign.FeignApiClientConfig;
import com.braletor.api.sdk.client.feign.FeignReponseErrorHandler;
import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.springcould.impl.SpringCouldServerFactory;
import com.braletor.api.sdk.springcould.impl.server.SiteServerSpringCouldImpl;
import com.braletor.api.sdk.springcould.impl.server.UserServerSpringCouldImpl;
import com.braletor.api.sdk.util.SecretUtil;
import com.braletor.api.sdk.util.TokenLocalStorage;
import com.braletor.stub.PaasStandInServer;
import com.braletor.tdt.open.api.PaasAuthServer;

import feign.Response;
import feign.RetryableException;
import feign.codec.DecodeException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The example application's Feign clients against the stand-in PaaS server.
 */
public class SpringCouldServerFactoryTest {

    /**
     * Key for reading the shared context's token for site 1 out of storage.
     */
    private static final SiteIdProvider site1 = () -> "1";

    private static PaasStandInServer stub;

    private static ConfigurableApplicationContext context;

    private static TokenLocalStorage storage;

    @BeforeClass
    public static void connect() throws IOException {
        stub = PaasStandInServer.start(0);
        context = boot("1", "demo-pass");
        context.getBean(SpringCouldServerFactory.class).connect("1");
        storage = context.getBean(FeignApiClientConfig.class).getTokenLocalStorage();
    }

    @AfterClass
    public static void stop() {
        context.close();
        stub.stop();
    }

    /**
     * JMX is off, since several applications run in one JVM.
     */
    private static ConfigurableApplicationContext boot(String siteId, String password) {
        // The account is always demo; only the site id and the password differ between contexts.
        return SpringCouldExample.boot("--paas.tdt.server.url=" + stub.endpoint(), "--paas.tdt.site-id=" + siteId,
            "--paas.tdt.account=demo", "--paas.tdt.password=" + password, "--spring.jmx.enabled=false");
    }

    @Test
    public void connectStoresTokenAndRefusesWrongPassword() {
        assertTrue(SecretUtil.valiToken(storage.showToken(site1)));

        // The expected message is whatever the error decoder makes of a 403 with code 243100, so
        // the test doesn't depend on its wording.
        Response accountError = Response.builder().status(403).headers(Collections.emptyMap())
            .body("{\"code\":243100}", StandardCharsets.UTF_8).build();
        String accountMessage = new FeignReponseErrorHandler().decode("auth", accountError).getMessage();
        // A wrong password makes connect fail with that same message, carried by a
        // DecodeException.
        try (ConfigurableApplicationContext wrong = boot("1", "wrong-pass")) {
            DecodeException e = assertThrows(DecodeException.class,
                () -> wrong.getBean(SpringCouldServerFactory.class).connect("1"));
            assertEquals(accountMessage, e.getMessage());
        }
    }

    @Test
    public void heartbeatStoresChangedToken() {
        KeepAuth keepAuth = new KeepAuth(context.getBean(PaasAuthServer.class), context.getBean(FeignApiClientConfig.class));
        KeepAuth.start(keepAuth);
        String token = storage.showToken(site1);
        keepAuth.run();
        assertNotEquals(token, storage.showToken(site1));
        assertTrue(SecretUtil.valiToken(storage.showToken(site1)));
    }

    @Test
    public void clientsReturnStandInData() {
        assertEquals("wx-demo-mp", context.getBean(SiteServerSpringCouldImpl.class).queryWeixinAccess("mp").getAppid());
        UserServerSpringCouldImpl user = context.getBean(UserServerSpringCouldImpl.class);
        assertEquals("Mei Lin", user.getUserById(101).getUserName());
        // bindDate arrives as epoch milliseconds and must decode to exactly the same instant.
        assertEquals(1700000000000L, user.getWeixinBind(101).get(0).getBindDate().getTime());
    }

    @Test
    public void refusesMissingTokenAndOtherSite() {
        // This site-2 context never calls connect, so it has no stored token before its first
        // call.
        try (ConfigurableApplicationContext site2 = boot("2", "demo-pass")) {
            SiteServerSpringCouldImpl siteClient = site2.getBean(SiteServerSpringCouldImpl.class);
            RuntimeException noToken = assertThrows(RuntimeException.class, () -> siteClient.queryWeixinAccess("mp"));
            // assertThrows also accepts subclasses, so the class is compared again to require a
            // plain RuntimeException.
            assertEquals(RuntimeException.class, noToken.getClass());

            // An unknown token gets a 401, which asks for a retry.
            TokenLocalStorage site2Storage = site2.getBean(FeignApiClientConfig.class).getTokenLocalStorage();
            site2Storage.changeToken(() -> "2", "unknown-token-of-32-characters--");
            assertThrows(RetryableException.class, () -> siteClient.queryWeixinAccess("mp"));

            // A token of site 1 sent as site 2 gets an answer for site 1.
            site2Storage.changeToken(() -> "2", storage.showToken(site1));
            // The site mismatch is raised while decoding, so it reaches the test as a
            // DecodeException whose cause is the IllegalArgumentException.
            DecodeException otherSite = assertThrows(DecodeException.class, () -> siteClient.queryWeixinAccess("mp"));
            assertTrue(otherSite.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void errorDecoderTakesEmptyBodiesByStatus() {
        FeignReponseErrorHandler handler = new FeignReponseErrorHandler();
        Response bare401 = Response.builder().status(401).headers(Collections.emptyMap()).build();
        // A 401 with no body still decodes to a RetryableException.
        assertTrue(handler.decode("keep", bare401) instanceof RetryableException);

        Response failed = Response.builder().status(500).headers(Collections.emptyMap()).body("{}", StandardCharsets.UTF_8).build();
        Response empty500 = Response.builder().status(500).headers(Collections.emptyMap()).body("", StandardCharsets.UTF_8).build();
        // A body of "{}" and an empty body at status 500 must give the same message.
        assertEquals(handler.decode("keep", failed).getMessage(), handler.decode("keep", empty500).getMessage());
    }
}
