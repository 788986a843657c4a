/*
 * Immutable: the site id, account and secret are fixed in the constructor and have no setters, and
 * the secret is read through showSecret.
 */
package com.braletor.tdt.open.api.model;

/**
 * The site's account and the secret sent to login.
 */
public class SiteAccessSecret {

    private final Integer siteId;

    private final String account;

    private final String secret;

    public SiteAccessSecret(Integer siteId, String account, String secret) {
        this.siteId = siteId;
        this.account = account;
        this.secret = secret;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getAccount() {
        return account;
    }

    public String showSecret() {
        return secret;
    }
}
