/*
 * Describes one site call through Spring mapping annotations: a GET to /weixin/access, with
 * appidType as query parameter, read as a WeixinAccessDto.
 */
package com.braletor.tdt.open.api;

import com.braletor.tdt.open.api.model.WeixinAccessDto;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Site calls under /paas/site.
 */
public interface PaasSiteServer {

    @GetMapping("/weixin/access")
    WeixinAccessDto queryWeixinAccess(@RequestParam("appidType") String appidType);
}
