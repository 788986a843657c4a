/*
 * Mutable bean of one user's binding to an openid and of when it was made. getWeixinBind answers a
 * list of these per user id, and the test reads bindDate back as 1700000000000 milliseconds.
 */
package com.braletor.tdt.open.api.model;

import java.util.Date;

/**
 * bindDate is sent as epoch milliseconds.
 */
public class WeixinBindDto {

    private Integer userId;

    private String openid;

    private Date bindDate;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public Date getBindDate() {
        return bindDate;
    }

    public void setBindDate(Date bindDate) {
        this.bindDate = bindDate;
    }
}
