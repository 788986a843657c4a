/*
 * Mutable bean pairing an appidType with its appid, answered by the queryWeixinAccess calls for a
 * given appidType.
 */
package com.braletor.tdt.open.api.model;

public class WeixinAccessDto {

    private String appidType;

    private String appid;

    public String getAppidType() {
        return appidType;
    }

    public void setAppidType(String appidType) {
        this.appidType = appidType;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
