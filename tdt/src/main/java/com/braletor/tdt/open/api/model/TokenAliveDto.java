/*
 * Mutable bean of a token's create time and lifetime; both are primitive longs, so a field absent
 * from the JSON stays 0 rather than null.
 */
package com.braletor.tdt.open.api.model;

/**
 * Token life, both in milliseconds.
 */
public class TokenAliveDto {

    private long expire;

    private long createDate;

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
