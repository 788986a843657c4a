/*
 * Callback that receives a site id string and returns nothing.
 */
package com.braletor.api.sdk.hook;

public interface SiteIdSureHook {
    void sure(String siteId) ;
}
