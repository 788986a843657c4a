/*
 * Mutable bean holding a staff id, a user id and a staff name. The boxed Integer fields stay null
 * until they are set, so callers should check them before unboxing.
 */
package com.braletor.trace.model.dbto;

public class AccessStaffDbto {

    private Integer staffId;

    private Integer userId;

    private String staffName;

    public Integer getStaffId() {
        return staffId;
    }

    public void setStaffId(Integer staffId) {
        this.staffId = staffId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
