/*
 * Hands out the five server interfaces of one site; MultiSitePaasServerSupplier finds one of these
 * per site key.
 */
package com.braletor.tdt.open.api.v2;

/**
 * The servers of one site.
 */
public interface PaasServerSupplier {

    PaasSiteServer showSiteServer();

    PaasAuthServer showAuthServer();

    PaasUserServer showUserServer();

    PaasPlatformServer showPlatformServer();

    PaasGoodsServer showGoodsServer();
}
