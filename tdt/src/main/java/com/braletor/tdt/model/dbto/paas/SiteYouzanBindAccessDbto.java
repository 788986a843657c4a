/*
 * Mutable bean linking a store key to a site id; both are boxed Integers, so either stays null
 * when unset.
 */
package com.braletor.tdt.model.dbto.paas;

public class SiteYouzanBindAccessDbto {

    private Integer storeKey;

    private Integer siteId;

    public Integer getStoreKey() {
        return storeKey;
    }

    public void setStoreKey(Integer storeKey) {
        this.storeKey = storeKey;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }
}
