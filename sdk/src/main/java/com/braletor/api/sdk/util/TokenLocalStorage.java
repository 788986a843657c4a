/*
 * Holds one token per site id in a concurrent map, each call resolving the key through the given
 * SiteIdProvider at that moment. Since ConcurrentHashMap rejects null keys, a provider returning
 * null makes every method throw NullPointerException; changeToken also throws on a null token.
 */
package com.braletor.api.sdk.util;

import com.braletor.api.sdk.hook.SiteIdProvider;

import java.util.concurrent.ConcurrentHashMap;

public class TokenLocalStorage {
	private ConcurrentHashMap<String, String> siteTokens = new ConcurrentHashMap<>();
	public String showToken(SiteIdProvider siteIdProvider) {
		return siteTokens.get(siteIdProvider.provide());
	}
	public void clearToken(SiteIdProvider siteIdProvider) {
		siteTokens.remove(siteIdProvider.provide());
	}
	public void changeToken(SiteIdProvider siteIdProvider, String newToken) {
		siteTokens.put(siteIdProvider.provide(), newToken);
	}
}
