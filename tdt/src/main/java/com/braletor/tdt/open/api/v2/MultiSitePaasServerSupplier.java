package com.braletor.tdt.open.api.v2;

/**
 * The servers of several sites, found by site key.
 */
public interface MultiSitePaasServerSupplier {

    Integer currSiteKey();

    PaasServerSupplier findPaasServerSupplier(Integer siteKey);
}
