/*
 * Adds the site id header to every outgoing Feign request and, except on the login path, the token
 * header from local storage. Both values come through the config's SiteIdProvider and
 * TokenLocalStorage, so a valid token must already be stored for that provider before any
 * non-login call.
 */
package com.braletor.api.sdk.client.feign;

import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.util.SecretUtil;
import com.braletor.api.sdk.util.TokenLocalStorage;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * feign 接口拦截
 */
public class FeignRequestInterceptor implements RequestInterceptor {

    private Log logger = LogFactory.getLog(FeignRequestInterceptor.class);

    /**
     * 设置头中放token的key
     */
    private String tokenKey ;
    /**
     * 设置头中放商家id的key
     */
    private String siteIdKey;
    /**
     * 本地保存的token
     */
    private TokenLocalStorage tokenLocalStorage;

    private SiteIdProvider siteIdProvider;


    /**
     * Matched by exact equality with the template url, so a path such as /api/login is not
     * skipped.
     */
    private List<String> tokenValiSkip = Arrays.asList("/login");

    public FeignRequestInterceptor(FeignApiClientConfig config) {
        this.tokenKey = config.getTokenKey();
        this.siteIdKey = config.getSiteIdKey();
        this.siteIdProvider = config.getSiteIdProvider();
        this.tokenLocalStorage = config.getTokenLocalStorage();
    }

    @Override
    public void apply(RequestTemplate requestTemplate) {
        // 设置商家的id
        String siteId=siteIdProvider.provide();
        // A null site id throws before any header is set, which aborts the request.
        if (siteId==null) {
            throw new IllegalArgumentException("\u4e0d\u77e5\u9053\u5546\u5bb6id");
        }

        requestTemplate.header(this.siteIdKey, siteId);


        String url = requestTemplate.url();
        // The token is read before the skip check, but a login request leaves with only the site
        // id header.
        String token=tokenLocalStorage.showToken(siteIdProvider);

        if (tokenValiSkip.contains(url)) {
            return;
        }

        // An invalid token aborts the call, and the token value appears in both the log and the
        // exception message.
        if (!SecretUtil.valiToken(token)) {
            logger.fatal("\u51fa\u73b0\u4e25\u91cd\u95ee\u9898\uff0c\u672c\u5730\u50a8\u5b58\u7684token\u65e0\u6548:"+token);
            throw new RuntimeException("\u672c\u5730\u50a8\u5b58\u7684token\u65e0\u6548,token:"+token);
        }

        requestTemplate.header(this.tokenKey, token);
    }
}
