/*
 * Preference key under which the raw login result JSON is stored.
 */
package com.valnovik.component.loginlib;

public class LoginSpKey {
    public static String LOGIN_USERINFO = "LOGIN_USERINFO";
}
