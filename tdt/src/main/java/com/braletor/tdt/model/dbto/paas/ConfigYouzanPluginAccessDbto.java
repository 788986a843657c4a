/*
 * Mutable bean pairing a YouzanPluginAppType with a client id, filled through setters;
 * PaasPlatformServer answers it for a plugin-access query by app type.
 */
package com.braletor.tdt.model.dbto.paas;

import com.braletor.tdt.model.type.YouzanPluginAppType;

public class ConfigYouzanPluginAccessDbto {

    private YouzanPluginAppType appType;

    private String clientId;

    public YouzanPluginAppType getAppType() {
        return appType;
    }

    public void setAppType(YouzanPluginAppType appType) {
        this.appType = appType;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
