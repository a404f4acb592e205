/*
 * Plain mutable holder of login options; every field starts at its Java default, null or false.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * How AccountLoginHelper.login logs in: natively with the forum's user name and password, or
 * through the ID account.
 */
public class LoginParams {
    public String userName;
    public String password;
    public boolean isTidLogin;
    public boolean isRegister;
    public boolean isAutoLogin;
    public boolean needForceRead;
    public boolean isNativeLogin;
}
