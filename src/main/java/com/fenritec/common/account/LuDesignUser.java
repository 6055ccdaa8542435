/*
 * Holds the request body sent by every login-service call: phone, passwordcode, loginuid and a
 * fixed apppackage value. Setters fill fields one at a time, and the two-argument constructor sets
 * only phone and passwordcode.
 */
package com.fenritec.common.account;

public class LuDesignUser {

    public LuDesignUser(){}


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswordcode() {
        return passwordcode;
    }

    public void setPasswordcode(String passwordcode) {
        this.passwordcode = passwordcode;
    }

    public String getLoginuid() {
        return loginuid;
    }

    public void setLoginuid(String loginuid) {
        this.loginuid = loginuid;
    }

    public LuDesignUser(String phone,String passwordcode){
        this();
        this.phone = phone;
        this.passwordcode = passwordcode;
    }

    /**
     * The field initializer sets this with either constructor, and no setter changes it.
     */
    String apppackage = "com.fenritec.shizi";
    String phone;
    String passwordcode;
    String loginuid;
}
