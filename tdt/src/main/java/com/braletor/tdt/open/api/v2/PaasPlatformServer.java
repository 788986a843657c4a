/*
 * Platform-wide lookups of plugin access config by app type and of a site binding by store key,
 * each answered as an Optional that may be empty.
 */
package com.braletor.tdt.open.api.v2;

import com.braletor.tdt.model.dbto.paas.ConfigYouzanPluginAccessDbto;
import com.braletor.tdt.model.dbto.paas.SiteYouzanBindAccessDbto;
import com.braletor.tdt.model.type.YouzanPluginAppType;

import java.util.Optional;

/**
 * Platform queries need no token.
 */
public interface PaasPlatformServer {

    Optional<ConfigYouzanPluginAccessDbto> queryYouzanPluginAccess(YouzanPluginAppType appType);

    Optional<SiteYouzanBindAccessDbto> queryYouzanSiteBindByStore(Integer storeKey);
}
