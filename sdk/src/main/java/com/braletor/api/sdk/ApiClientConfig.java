/*
 * Holds the hooks and token store that the SDK client classes read when they are built. KeepAuth
 * and FeignRequestInterceptor copy the site id provider, secret provider, confirm hook and token
 * storage out of this object. A setter called after those objects exist therefore does not change
 * the references they already hold.
 */
package com.braletor.api.sdk;

import com.braletor.api.sdk.hook.SecretProviter;
import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.hook.SiteIdSureHook;
import com.braletor.api.sdk.util.TokenLocalStorage;

/**
 * 定义属性放的地方
 *
 */
public class ApiClientConfig {

    /**
     * 提供商家id
     */
    private SiteIdProvider siteIdProvider;
    /**
     * 授权的密钥
     */
    private SecretProviter secretProviter;
    /**
     * 本地保存的token
     */
    private TokenLocalStorage tokenLocalStorage = new TokenLocalStorage();
    /**
     * 确认商家id的钩子
     */
    private SiteIdSureHook siteIdSureHook;

    /**
     * The token storage is not a parameter. Each config starts with its own new TokenLocalStorage,
     * and the interceptor and the heartbeat share it by reading it from the same config.
     */
    public ApiClientConfig(SiteIdProvider siteIdProvider, SecretProviter secretProviter, SiteIdSureHook siteIdSureHook) {
        this.siteIdProvider = siteIdProvider;
        this.secretProviter = secretProviter;
        this.siteIdSureHook = siteIdSureHook;
    }

    public SiteIdProvider getSiteIdProvider() {
        return siteIdProvider;
    }

    public void setSiteIdProvider(SiteIdProvider siteIdProvider) {
        this.siteIdProvider = siteIdProvider;
    }

    public SecretProviter getSecretProviter() {
        return secretProviter;
    }

    public void setSecretProviter(SecretProviter secretProviter) {
        this.secretProviter = secretProviter;
    }


    public TokenLocalStorage getTokenLocalStorage() {
        return tokenLocalStorage;
    }

    public void setTokenLocalStorage(TokenLocalStorage tokenLocalStorage) {
        this.tokenLocalStorage = tokenLocalStorage;
    }

    public SiteIdSureHook getSiteIdSureHook() {
        return siteIdSureHook;
    }

    public void setSiteIdSureHook(SiteIdSureHook siteIdSureHook) {
        this.siteIdSureHook = siteIdSureHook;
    }
}
