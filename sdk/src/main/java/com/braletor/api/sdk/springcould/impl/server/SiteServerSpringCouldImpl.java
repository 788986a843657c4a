/*
 * Feign client for PaasSiteServer, base URL from property paas.tdt.server.url under /paas/site.
 */
package com.braletor.api.sdk.springcould.impl.server;

import com.braletor.tdt.open.api.PaasSiteServer;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(url = "${paas.tdt.server.url}", name = "site",path= "/paas/site")
public interface SiteServerSpringCouldImpl extends PaasSiteServer {
}
