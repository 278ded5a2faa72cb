/*
 * Holds the values kept for a logged-in user: name, access token, numeric expiry, an auth status
 * string, a real name, and two long counters for money and impeach count. The fields use
 * underscores while several accessors use camel case, so code that binds by property name sees
 * authStatus, realName and impeachCount rather than the field names.
 */
package com.veldafen.random.entity;

public class LoginResult {
    String access_token;
    String auth_status;
    long expires;
    /**
     * The two long counters default to 0 when never set, so an unset value cannot be told apart
     * from a real zero.
     */
    long impeach_count;
    long money;
    String real_name;
    String user_name;

    public String getAccess_token() {
        return this.access_token;
    }

    /**
     * The getter name differs from the field name auth_status, so renaming one leaves the other
     * unchanged.
     */
    public String getAuthStatus() {
        return this.auth_status;
    }

    public long getExpires() {
        return this.expires;
    }

    public long getImpeachCount() {
        return this.impeach_count;
    }

    public long getMoney() {
        return this.money;
    }

    public String getRealName() {
        return this.real_name;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAuthStatus(String status) {
        this.auth_status = status;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setImpeachCount(long impeach_count) {
        this.impeach_count = impeach_count;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setRealName(String realName) {
        this.real_name = realName;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Prints every field, including the access token; string fields print null when unset, while
     * long fields print 0.
     */
    @Override
    public String toString() {
        return "username = " + this.user_name + " access_token = " + this.access_token + " expires time = " + this.expires + " auth_status = " + this.auth_status + " real_name = " + this.real_name + " money = " + this.money + " impeach_count = " + this.impeach_count;
    }
}
