package com.braletor.tdt.open.api;

import com.braletor.tdt.open.api.model.TokenAliveDto;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Auth calls under /paas/auth.
 */
public interface PaasAuthServer {

    /**
     * The token for the account, sent without a token.
     */
    @PostMapping("/login")
    String auth(@RequestParam("account") String account, @RequestParam("secret") String secret);

    @GetMapping("/keep")
    TokenAliveDto keepAuth();
}
