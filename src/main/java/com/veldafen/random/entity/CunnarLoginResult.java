/*
 * Holds five login-related values: a user name, a partner user name, an access token, a numeric
 * expiry and a partner error code. Each has a plain getter and setter with no validation.
 */
package com.veldafen.random.entity;

public class CunnarLoginResult {
    String access_token;
    /**
     * Kept as a long, while NewRegisterResult keeps its expiry as a String, so moving a value
     * between the two needs conversion. This class sets no unit for it.
     */
    long expires;
    /**
     * The error code is a string, so it is null rather than 0 when it was never set.
     */
    String partner_error_code;
    String partner_user_name;
    String user_name;

    public String getAccess_token() {
        return this.access_token;
    }

    public long getExpires() {
        return this.expires;
    }

    public String getPartner_error_code() {
        return this.partner_error_code;
    }

    public String getPartner_user_name() {
        return this.partner_user_name;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setPartner_error_code(String partner_error_code) {
        this.partner_error_code = partner_error_code;
    }

    public void setPartner_user_name(String partner_user_name) {
        this.partner_user_name = partner_user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Prints every field, including the full access token; no space comes before the access_token
     * label, so that label runs straight on from the partner name value.
     */
    @Override
    public String toString() {
        return "user_name = " + this.user_name + " partner_user_name = " + this.partner_user_name + "access_token = " + this.access_token + " expires = " + this.expires + " partner_error_code = " + this.partner_error_code;
    }
}
