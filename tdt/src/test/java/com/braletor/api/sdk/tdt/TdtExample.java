/*
 * Command-line demo that builds a supplier from the endpoint, site id, account and secret given as
 * arguments. It calls one query on each of the five servers and prints each result as JSON with a
 * plain Gson, printing null for an empty Optional.
 */
package com.braletor.api.sdk.tdt;

import com.braletor.tdt.model.type.YouzanPluginAppType;
import com.braletor.tdt.open.api.model.SiteAccessSecret;
import com.braletor.tdt.open.api.v2.PaasServerSupplier;
import com.google.gson.Gson;

/**
 * Example: one call of each server. Arguments: endpoint, site id, account, secret (the md5 hex of
 * "smap" and the password).
 */
public class TdtExample {

    public static void main(String[] args) {
        Gson gson = new Gson();
        PaasServerSupplier supplier = PassServerSupplierImpl.createPassServerSupplier(
            args[0], new SiteAccessSecret(Integer.valueOf(args[1]), args[2], args[3]));
        System.out.println("auth: " + gson.toJson(supplier.showAuthServer().queryStaffByUser(101).orElse(null)));
        System.out.println("site: " + gson.toJson(supplier.showSiteServer().queryWeixinAccess("mp").orElse(null)));
        System.out.println("user: " + gson.toJson(supplier.showUserServer().getWeixinBind(101)));
        System.out.println("goods: " + gson.toJson(supplier.showGoodsServer().queryGoodsByMapper("sku-501").orElse(null)));
        System.out.println("platform: " + gson.toJson(supplier.showPlatformServer()
            .queryYouzanPluginAccess(YouzanPluginAppType.GOODS).orElse(null)));
    }
}
