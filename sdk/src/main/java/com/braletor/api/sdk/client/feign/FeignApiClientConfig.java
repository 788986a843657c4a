/*
 * Adds the header names used by the Feign layer to the base config; FeignRequestInterceptor reads
 * the token and site id names once, when it is built. FeignReponseErrorHandler builds its
 * FeignResponseResolver with that class's own hard-coded defaults, so a key changed here is not
 * seen when responses are classified.
 */
package com.braletor.api.sdk.client.feign;

import com.braletor.api.sdk.ApiClientConfig;
import com.braletor.api.sdk.hook.SecretProviter;
import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.hook.SiteIdSureHook;

public class FeignApiClientConfig extends ApiClientConfig {
    /**
     * Passes the three hooks to the base class; the header keys start at their field defaults.
     */
    public FeignApiClientConfig(SiteIdProvider siteIdProvider, SecretProviter secretProviter, SiteIdSureHook siteIdSureHook) {
        super(siteIdProvider, secretProviter, siteIdSureHook);
    }

    /**
     * 设置头中放token的key
     */
    private String tokenKey = "x-mn-token";
    /**
     * 设置头中放商家id的key
     */
    private String siteIdKey = "x-mn-site";
    /**
     * 设置头中放messageId
     */
    private String messageIdKey = "x-req-id";


    /**
     * 清除本地token
     */
    private String clearTokenKey = "x-clear-token";


    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getSiteIdKey() {
        return siteIdKey;
    }

    public void setSiteIdKey(String siteIdKey) {
        this.siteIdKey = siteIdKey;
    }

    public String getMessageIdKey() {
        return messageIdKey;
    }

    public void setMessageIdKey(String messageIdKey) {
        this.messageIdKey = messageIdKey;
    }

    public String getClearTokenKey() {
        return clearTokenKey;
    }

    public void setClearTokenKey(String clearTokenKey) {
        this.clearTokenKey = clearTokenKey;
    }
}
