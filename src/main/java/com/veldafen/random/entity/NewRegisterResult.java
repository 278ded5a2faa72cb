/*
 * Holds a user name, access token and expiry, all three as strings. Because expiry is a String
 * here but a long in LoginResult and CunnarLoginResult, values cannot be copied across without
 * parsing.
 */
package com.veldafen.random.entity;

public class NewRegisterResult {
    String access_token;
    String expires;
    String user_name;

    public String getAccess_token() {
        return this.access_token;
    }

    public String getExpires() {
        return this.expires;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Prints all three fields in full, the access token included.
     */
    @Override
    public String toString() {
        return " the username = " + this.user_name + " the access_token = " + this.access_token + " the expires = " + this.expires;
    }
}
