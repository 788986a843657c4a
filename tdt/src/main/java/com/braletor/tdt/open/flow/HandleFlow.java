package com.braletor.tdt.open.flow;

import com.braletor.tdt.open.util.http.HeaderInterceptor;
import com.braletor.tdt.open.util.http.HttpRequest;
import com.braletor.tdt.open.util.http.HttpResponse;

import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Carries the site id and token between local storage and the paas server for every request.
 */
public final class HandleFlow {

    private static final Log logger = LogFactory.getLog(HandleFlow.class);

    /**
     * Code in a body when the account and password do not match.
     */
    private static final int accountPasswdNoMatch = 243100;

    private HandleFlow() {}

    /**
     * Sets the site, token and trace id headers; returns true to send.
     */
    public static boolean beforeRequest(
        boolean requireAuth,
        Map<String, String> localStorage,
        HttpRequest req,
        Supplier<String> tokenSupplier,
        Optional<String> traceId
    ) {
        String siteId = localStorage.get(HeaderInterceptor.siteKey);
        if (siteId != null) {
            req.header(HeaderInterceptor.siteKey, siteId);
        }
        if (requireAuth) {
            // Without a stored token one is fetched, and kept for the next requests.
            String token = localStorage.get(HeaderInterceptor.tokenKey);
            if (token == null) {
                token = tokenSupplier.get();
                if (token == null) {
                    logger.fatal("no token for request: " + req.getPath());
                    throw new RuntimeException("no token for request: " + req.getPath());
                }
                localStorage.put(HeaderInterceptor.tokenKey, token);
            }
            req.header(HeaderInterceptor.tokenKey, token);
        }
        traceId.ifPresent(id -> req.header(HeaderInterceptor.messageIdKey, id));
        return true;
    }

    /**
     * Refuses a response for another site, then clears or changes the stored token as the server
     * asks.
     */
    public static void filterResponse(Map<String, String> localStorage, HttpRequest req, HttpResponse resp) {
        String siteId = localStorage.get(HeaderInterceptor.siteKey);
        String respSiteId = resp.header(HeaderInterceptor.siteKey);
        if (siteId != null && !siteId.equals(respSiteId)) {
            throw new IllegalArgumentException(String.format("site id does not match local:[%s],resp:[%s]", siteId, respSiteId));
        }
        if ("true".equals(resp.header(HeaderInterceptor.clearTokenKey)) || resp.getStatus() == 401) {
            logger.fatal("the server asks to clear the token");
            localStorage.remove(HeaderInterceptor.tokenKey);
        }
        String newToken = resp.header(HeaderInterceptor.changeTokenKey);
        if (newToken != null) {
            logger.info("got a new token");
            localStorage.put(HeaderInterceptor.tokenKey, newToken);
        }
        logger.info(String.format("messageId of [%s]: %s", req.getPath(), resp.header(HeaderInterceptor.messageIdKey)));
    }

    /**
     * True for a response that is not 2xx, so that its call yields no result.
     */
    public static boolean interceptResponse(HttpRequest req, HttpResponse resp) {
        if (resp.getStatus() / 100 == 2) {
            return false;
        }
        String body = resp.getBodyString();
        if (body != null && body.contains(String.valueOf(accountPasswdNoMatch))) {
            throw new IllegalStateException("the paas account or password is wrong and must be corrected at once");
        }
        logger.error(String.format("[%s %s] got status:%s,resp:%s", req.getMethod(), req.getPath(), resp.getStatus(), body));
        return true;
    }
}
