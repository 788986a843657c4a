/*
 * Site-scoped lookups of Weixin access by appid type and of a Youzan bind by store id, both
 * answered as Optional.
 */
package com.braletor.tdt.open.api.v2;

import com.braletor.tdt.model.dbto.paas.SiteYouzanBindAccessDbto;
import com.braletor.tdt.open.api.model.WeixinAccessDto;

import java.util.Optional;

public interface PaasSiteServer {

    Optional<WeixinAccessDto> queryWeixinAccess(String appidType);

    Optional<SiteYouzanBindAccessDbto> queryYouzanBindAccess(Integer storeId);
}
