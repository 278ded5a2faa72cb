/*
 * Holds an account name and its password as a plain pair of mutable public fields.
 */
package com.veldafen.random.util;

public final class Credentials
{
    public String account;
    public String password;

    public Credentials(String account, String password)
    {
        this.account = account;
        this.password = password;
    }
}
