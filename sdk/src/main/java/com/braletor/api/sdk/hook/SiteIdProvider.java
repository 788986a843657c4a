/*
 * Hook returning the current site id; token storage and the response site check both key on it.
 */
package com.braletor.api.sdk.hook;

public interface SiteIdProvider {
    public String provide() ;
}
