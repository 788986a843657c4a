package com.braletor.tdt.open.util.http;

/**
 * Header names shared with the paas server; the same names are the local storage keys.
 */
public interface HeaderInterceptor {

    String tokenKey = "x-mn-token";

    String siteKey = "x-mn-site";

    String messageIdKey = "x-req-id";

    String clearTokenKey = "x-clear-token";

    String changeTokenKey = "x-change-token";
}
