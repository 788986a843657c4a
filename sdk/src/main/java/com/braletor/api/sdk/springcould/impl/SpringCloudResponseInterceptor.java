/*
 * Decodes Feign responses with Spring's message converters, but first enforces the site id and
 * applies token instructions sent by the server. Each response is wrapped in a
 * FeignResponseResolver, its site id is checked against the local SiteIdProvider, the stored token
 * is cleared and/or replaced, the message id is logged, and only then does SpringDecoder turn the
 * body into the target type. Token state lives in the TokenLocalStorage taken from the shared
 * FeignApiClientConfig, keyed by whatever site id the provider returns at call time.
 */
package com.braletor.api.sdk.springcould.impl;

import com.braletor.api.sdk.client.feign.FeignApiClientConfig;
import com.braletor.api.sdk.client.feign.FeignResponseResolver;
import com.braletor.api.sdk.hook.SiteIdProvider;
import com.braletor.api.sdk.util.TokenLocalStorage;

import feign.FeignException;
import feign.Response;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.web.HttpMessageConverters;
import org.springframework.cloud.netflix.feign.support.SpringDecoder;

/**
 * feign消息拦截器
 */
public class SpringCloudResponseInterceptor extends SpringDecoder {
	private Log logger = LogFactory.getLog(SpringCloudResponseInterceptor.class);
	private TokenLocalStorage tokenStorage;
	private SiteIdProvider siteIdProvider ;
	public SpringCloudResponseInterceptor(ObjectFactory<HttpMessageConverters> messageConverters,FeignApiClientConfig config) {
		super(messageConverters);
		tokenStorage = config.getTokenLocalStorage();
		siteIdProvider = config.getSiteIdProvider() ;
	}

	@Override
	public Object decode(final Response feignResponse, Type type) throws IOException, FeignException {
		FeignResponseResolver response = new FeignResponseResolver(feignResponse);
		String siteId = response.acceptSiteId() ;
		// The check runs only when a local site id exists; local "A" with response "B" throws, and
		// so does local "A" with no site id in the response. Because it throws first, a mismatched
		// response never touches stored tokens.
		if(siteIdProvider.provide()!=null &&!siteIdProvider.provide().equals(siteId)) {
			throw new IllegalArgumentException(String.format("商家id不匹配local:[%s],resp:[%s]",siteIdProvider.provide(),siteId)) ;
		}
		// Clearing happens before the new token is stored, so a response that both clears and
		// supplies a token ends with the new token kept.
		if (response.isClearAuch()) {
			logger.fatal("服务端要求清除token");
			tokenStorage.clearToken(siteIdProvider);
		}
		final String newToken = response.newToken();
		// Guarding null matters because the storage map rejects null values.
		if (null != newToken) {
			logger.info("得到新的token");
			tokenStorage.changeToken(siteIdProvider, newToken);
		}
		final String messageId = response.reqMessageId();
		logger.info("与服务端通讯的messageId:" + messageId);
		// Body conversion is left to SpringDecoder once the header-driven side effects are done.
		return super.decode(feignResponse, type);
	}
}
