/*
 * Error code that the error decoder searches for as text in failed response bodies.
 */
package com.braletor.api.sdk;

public interface ServerConstant {


    /**
     * 帐号密码出现错误的时候
     */
    public int accountPasswdNoMatch=243100;



}
