/*
 * Finds goods by mapper key, as an Optional, and marks goods deleted by id.
 */
package com.braletor.tdt.open.api.v2;

import com.braletor.trace.model.dbto.GoodsDbto;

import java.util.Optional;

public interface PaasGoodsServer {

    Optional<GoodsDbto> queryGoodsByMapper(String mapperKey);

    boolean markDelGoods(int goodsId);
}
