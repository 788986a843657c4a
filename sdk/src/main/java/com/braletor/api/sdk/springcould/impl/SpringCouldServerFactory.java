/*
 * Builds the Spring Cloud pieces of the SDK around one FeignApiClientConfig: a response decoder, a
 * request interceptor and an error handler, each a new instance per call. connect delegates to
 * ServerFactory and then starts KeepAuth with the injected auth server and the same config. The
 * auth server arrives by Spring field injection, so connect needs bean wiring finished, or
 * setPaasAuthServer called, beforehand.
 */
package com.braletor.api.sdk.springcould.impl;

import com.braletor.api.sdk.ServerFactory;
import com.braletor.api.sdk.client.KeepAuth;
import com.braletor.api.sdk.client.feign.FeignApiClientConfig;
import com.braletor.api.sdk.client.feign.FeignReponseErrorHandler;
import com.braletor.api.sdk.client.feign.FeignRequestInterceptor;
import com.braletor.tdt.open.api.PaasAuthServer;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.HttpMessageConverters;

/**
 * spring couldServer工厂类
 */
public class SpringCouldServerFactory extends ServerFactory {
    /**
     * Stays null until Spring injects it or the setter runs; KeepAuth receives whatever is here at
     * connect time.
     */
    @Autowired
    private PaasAuthServer paasAuthServer;
    private FeignApiClientConfig apiClientConfig ;
    public SpringCouldServerFactory(FeignApiClientConfig apiClientConfig) {
        super(apiClientConfig);
        this.apiClientConfig = apiClientConfig ;
    }
    public PaasAuthServer getPaasAuthServer() {
        return paasAuthServer;
    }
    public void setPaasAuthServer(PaasAuthServer paasAuthServer) {
        this.paasAuthServer = paasAuthServer;
    }
    public FeignApiClientConfig getApiClientConfig() {
        return apiClientConfig;
    }
    public void setApiClientConfig(FeignApiClientConfig apiClientConfig) {
        this.apiClientConfig = apiClientConfig;
    }
    /**
     * Decoder and request interceptor share this factory's config, hence the same token storage
     * and site id provider.
     */
    public SpringCloudResponseInterceptor responseInterceptor(ObjectFactory<HttpMessageConverters> messageConverters) {
    	return new SpringCloudResponseInterceptor(messageConverters,apiClientConfig) ;
    }
    public FeignRequestInterceptor requestInterceptor() {
    	return new FeignRequestInterceptor(apiClientConfig) ;
    }
    public FeignReponseErrorHandler responseErrorHandler() {
    	return new FeignReponseErrorHandler() ;
    }
    @Override
    public void connect(String ...siteIds) {
    	super.connect(siteIds);
    	// Started only after the base connect has finished.
    	KeepAuth.start(new KeepAuth(paasAuthServer,apiClientConfig)) ;
    }
}
