/*
 * Feign client for PaasUserServer, base URL from property paas.tdt.server.url under /paas/user.
 */
package com.braletor.api.sdk.springcould.impl.server;

import com.braletor.tdt.open.api.PaasUserServer;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(url = "${paas.tdt.server.url}",name = "user",path= "/paas/user")
public interface UserServerSpringCouldImpl extends PaasUserServer {
}
