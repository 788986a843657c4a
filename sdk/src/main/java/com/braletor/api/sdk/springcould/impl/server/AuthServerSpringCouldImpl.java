/*
 * Feign client for PaasAuthServer, base URL from property paas.tdt.server.url under /paas/auth.
 */
package com.braletor.api.sdk.springcould.impl.server;

import com.braletor.tdt.open.api.PaasAuthServer;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(url = "${paas.tdt.server.url}", name = "auth",path= "/paas/auth")
public interface AuthServerSpringCouldImpl extends PaasAuthServer {
}
