/*
 * Mutable bean holding a goods id, a mapper key and a goods name. The boxed Integer id stays null
 * until it is set, so callers should check it before unboxing.
 */
package com.braletor.trace.model.dbto;

public class GoodsDbto {

    private Integer goodsId;

    private String mapperKey;

    private String goodsName;

    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public String getMapperKey() {
        return mapperKey;
    }

    public void setMapperKey(String mapperKey) {
        this.mapperKey = mapperKey;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
