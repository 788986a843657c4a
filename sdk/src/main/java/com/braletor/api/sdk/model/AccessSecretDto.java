package com.braletor.api.sdk.model;

/**
 * Account and plain password of the site; KeepAuth salts and hashes the password.
 */
public class AccessSecretDto {

    private String account;

    private String passwd;

    public AccessSecretDto(String account, String passwd) {
        this.account = account;
        this.passwd = passwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPasswd() {
        return passwd;
    }
}
