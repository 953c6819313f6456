/*
 * String key constants in two groups, three H5_ONLINE keys and two login keys, where each value
 * equals its field name.
 */
package com.valnovik.openapibusiness;

public class SpKeyConstant {
    public static String H5_ONLINE_VSESIONCODE = "H5_ONLINE_VSESIONCODE";
    public static String H5_ONLINE_VSESIONNAME = "H5_ONLINE_VSESIONNAME";
    public static String H5_ONLINE_URL = "H5_ONLINE_URL";

    public static String LOGIN_USERINFO = "LOGIN_USERINFO";
    public static String USER_ID = "USER_ID";
}
