/*
 * Mutable bean holding a user id and name; the test parses it with TdtModelParser.stringToUser in
 * remoteExecuteOptional.
 */
package com.braletor.trace.model.dbto;

public class UserAllDbto {

    private Integer userId;

    private String userName;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
