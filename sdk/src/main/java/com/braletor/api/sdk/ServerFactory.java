/*
 * Wraps an ApiClientConfig given at construction; connect takes any number of site ids as varargs,
 * including none.
 */
package com.braletor.api.sdk;

/**
 * 解析连接我们paas平台的工厂
 */
public class ServerFactory {

    /**
     * 在这里主要是提供给sdk的使用者需要填入的属性
     */
    private ApiClientConfig apiClientConfig;

    public ServerFactory(ApiClientConfig apiClientConfig) {
        this.apiClientConfig = apiClientConfig;
    }

    public void connect(String... siteIds){
    }


}
