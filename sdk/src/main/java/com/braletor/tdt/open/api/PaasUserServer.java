/*
 * Describes two user calls through Spring mapping annotations, each a GET taking userId as query
 * parameter: the interface's base path answers one UserAllDbto, and /weixin/key a list of
 * WeixinBindDto.
 */
package com.braletor.tdt.open.api;

import com.braletor.tdt.open.api.model.WeixinBindDto;
import com.braletor.trace.model.dbto.UserAllDbto;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * User calls under /paas/user.
 */
public interface PaasUserServer {

    @GetMapping
    UserAllDbto getUserById(@RequestParam("userId") int userId);

    @GetMapping("/weixin/key")
    List<WeixinBindDto> getWeixinBind(@RequestParam("userId") int userId);
}
