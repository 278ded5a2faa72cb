/*
 * Holds a user's profile: auth status, card, gzy_name, phone, real name and user name as strings,
 * and money and impeach count as longs. The accessors use camel case over underscore field names,
 * so getGzyName reads gzy_name and getUserName reads user_name. LoginResult carries an overlapping
 * set of these values but names its user-name accessors getUser_name and setUser_name.
 */
package com.veldafen.random.entity;

public class UserInfo {
    String auth_status;
    String card;
    String gzy_name;
    /**
     * The two long counters read 0 until set, so a missing value looks the same as zero.
     */
    long impeach_count;
    long money;
    String phone;
    String real_name;
    String user_name;

    public String getAuthStatus() {
        return this.auth_status;
    }

    public String getCard() {
        return this.card;
    }

    public String getGzyName() {
        return this.gzy_name;
    }

    public long getImpeachCount() {
        return this.impeach_count;
    }

    public long getMoney() {
        return this.money;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getRealName() {
        return this.real_name;
    }

    public String getUserName() {
        return this.user_name;
    }

    public void setAuthStatus(String authStatus) {
        this.auth_status = authStatus;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setGzyName(String gzy_name) {
        this.gzy_name = gzy_name;
    }

    public void setImpeachCount(long impeachCount) {
        this.impeach_count = impeachCount;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.real_name = realName;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    /**
     * Prints every field, including phone and card, and unset strings print null.
     */
    @Override
    public String toString() {
        return "auth_status = " + this.auth_status + " real_name = " + this.real_name + " money = " + this.money + " impeach_count = " + this.impeach_count + " user_name = " + this.user_name + " gzy_name = " + this.gzy_name + " phone = " + this.phone + " card = " + this.card;
    }
}
